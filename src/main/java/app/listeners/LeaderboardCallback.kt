/*
 * Fills the leaderboard screen from a Retrofit LeaderBoard response: the top list feeds the
 * RecyclerView, and the caller's own entry (me) fills the balance, name and place views. Places 1
 * to 3 also get a gold, silver or bronze avatar and header. Each view is looked up by id when the
 * response arrives, so the activity's layout must already be set.
 */
package app.listeners

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rewards.adapters.LeaderboardAdapter
import com.game.cash.rewards.R
import net.mirinix.android.data.models.profile.LeaderBoard
import net.mirinix.android.screens.LeaderboardActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderboardCallback(private val activity: LeaderboardActivity) : Callback<LeaderBoard> {
    override fun onResponse(call: Call<LeaderBoard>, response: Response<LeaderBoard>) {
        // Both checks are needed because a successful HTTP status can still come with a null body;
        // in that case nothing is drawn.
        if (response.isSuccessful && response.body() != null) {
            val res: LeaderBoard = response.body()!!

            (activity.findViewById<RecyclerView>(R.id.rv_leaderboard)!!
                    .run {
                        // A null top list becomes an empty list, so the adapter always receives a
                        // list.
                        adapter = LeaderboardAdapter(res.topList.orEmpty())
                    })

            (activity.findViewById<TextView>(R.id.tv_balance)!!)
                    .run {
                        // Adds paid to balance and divides by 1000 before formatting to one
                        // decimal, so a floating paid of 2500 and balance of 1000 show as 3.5. A
                        // null paid throws at the !!. String.format uses the default locale, so
                        // the separator can be a comma.
                        val formattedString = String.format("%.1f", (res.me.paid!!+res.me.balance) / 1000)
                        text = "$formattedString $"
                    }

            (activity.findViewById<TextView>(R.id.tv_name)!!)
                    .run {
                        text = res.me.name
                    }

            (activity.findViewById<TextView>(R.id.tv_position)!!)
                    .run {
                        // A null place shows an empty label instead of the text null.
                        text = res.me.place?.toString().orEmpty()
                    }


            // Only places 1, 2 and 3 change the avatar and the header background; any other or
            // null place leaves both as they were.
            when (res.me.place) {
                1 -> {
                    (activity.findViewById<ImageView>(R.id.iv_avatar)!!)
                            .run {
                                setImageDrawable(activity.getDrawable(R.drawable.first_1))
                            }

                    (activity.findViewById<LinearLayout>(R.id.ll_leader)!!)
                            .run {
                               setBackgroundResource(R.color.colorGoldGradientEnd)
                            }
                }

                2 -> {
                    (activity.findViewById<ImageView>(R.id.iv_avatar)!!)
                            .run {
                                setImageDrawable(activity.getDrawable(R.drawable.second_2))
                            }

                    (activity.findViewById<LinearLayout>(R.id.ll_leader)!!)
                            .run {
                                setBackgroundResource(R.color.colorSilverGradientEnd)
                            }
                }

                3 -> {
                    (activity.findViewById<ImageView>(R.id.iv_avatar)!!)
                            .run {
                                setImageDrawable(activity.getDrawable(R.drawable.three_3))
                            }

                    (activity.findViewById<LinearLayout>(R.id.ll_leader)!!)
                            .run {
                                setBackgroundResource(R.color.colorBronzeGradientEnd)
                            }
                }

            }
        }
    }

    /**
     * Network or conversion failures are only printed, and the screen keeps whatever it already
     * showed.
     */
    override fun onFailure(call: Call<LeaderBoard>, t: Throwable) {
        t.printStackTrace()
    }
}

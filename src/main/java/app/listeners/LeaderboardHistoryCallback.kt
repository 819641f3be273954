/*
 * Fills the leaderboard history screen from a Retrofit LeaderBoard response. The top list goes
 * into the RecyclerView adapter, and the caller's entry (me) sets the balance, name and place
 * labels. Places 1 to 3 also switch the avatar and header to gold, silver or bronze. Views are
 * looked up on the activity when the response arrives, so its layout must be in place.
 */
package app.listeners

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.rewards.adapters.LeaderboardAdapter
import com.game.cash.rewards.R
import net.mirinix.android.data.models.profile.LeaderBoard
import net.mirinix.android.screens.LeaderboardHistoryActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderboardHistoryCallback(private val activity: LeaderboardHistoryActivity) : Callback<LeaderBoard> {
    override fun onResponse(call: Call<LeaderBoard>, response: Response<LeaderBoard>) {
        // A successful status with a null body is skipped as well, so no view changes.
        if (response.isSuccessful && response.body() != null) {
            val res: LeaderBoard = response.body()!!

            (activity.findViewById<RecyclerView>(R.id.rv_leaderboard)!!)
                    .run {
                        // A missing top list is replaced by an empty list before it reaches the
                        // adapter.
                        adapter = LeaderboardAdapter(res.topList.orEmpty())
                    }

            (activity.findViewById<TextView>(R.id.tv_balance)!!)
                    .run {
                        // Only balance is used here, with no paid amount, divided by 1000 and
                        // formatted to one decimal in the default locale: a floating balance of
                        // 1234 shows as 1.2.
                        val formattedString = String.format("%.1f", (res.me.balance) / 1000)
                        text = "$formattedString $"
                    }

            (activity.findViewById<TextView>(R.id.tv_name)!!)
                    .run {
                        text = res.me.name
                    }

            (activity.findViewById<TextView>(R.id.tv_position)!!)
                    .run {
                        // A null place leaves the position label empty rather than showing null.
                        text = res.me.place?.toString().orEmpty()
                    }


            // Any place other than 1, 2 or 3, including null, keeps the current avatar and header
            // background.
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
     * On failure the stack trace is printed and the screen is left unchanged.
     */
    override fun onFailure(call: Call<LeaderBoard>, t: Throwable) {
        t.printStackTrace()
    }
}

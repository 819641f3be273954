/*
 * Sets the leaderboard prize and timer labels from fixed string resources once a request succeeds
 * with a body; the body's content is never read.
 */
package app.listeners

import android.widget.TextView
import com.game.cash.rewards.R
import net.mirinix.android.screens.LeaderboardActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderboardTextsCallback(private val activity: LeaderboardActivity) : Callback<Any> {
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        // Both conditions must hold, so a failed or empty response leaves the labels untouched.
        if (response.isSuccessful && response.body() != null) {
            (activity.findViewById<TextView>(R.id.tv_leaders_price)!!)
                    .run {
                        text = activity.getString(R.string.leaderboard_card_places)
                    }

            (activity.findViewById<TextView>(R.id.tv_leaders_time)!!)
                    .run {
                        text = activity.getString(R.string.leaderboard_card_timer)
                    }
        }
    }

    /**
     * A failed call changes nothing and only prints the stack trace.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
        t.printStackTrace()
    }
}

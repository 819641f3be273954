package app.listeners

import android.view.View
import net.mirinix.android.screens.LeaderboardActivity

/**
 * Closes the leaderboard screen on click.
 */
class LeaderboardCloseListener(private val activity: LeaderboardActivity) : View.OnClickListener {
    override fun onClick(v: View?) {

        activity.finish()
    }

}

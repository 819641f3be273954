/*
 * Finishes the leaderboard history activity whenever the view it is attached to is clicked.
 */
package app.listeners

import android.view.View
import net.mirinix.android.screens.LeaderboardHistoryActivity

class LeaderboardHistoryCloseListener(private val activity: LeaderboardHistoryActivity) : View.OnClickListener {
    override fun onClick(v: View?) {

        activity.finish()
    }

}

/*
 * Shows past leaderboard periods in a vertical list. It is opened from the period caption on the
 * current leaderboard. onCreate sets the toolbar title and back arrow and attaches the layout
 * manager. It then enqueues a single history request whose callback receives this activity.
 */
package net.mirinix.android.screens

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.listeners.LeaderboardHistoryCallback
import app.listeners.LeaderboardHistoryCloseListener
import com.game.cash.rewards.R
import kotlinx.android.synthetic.main.activity_leaderboard_history.*
import androidx.appcompat.app.AppCompatActivity

class LeaderboardHistoryActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard_history)
        leaderboard_toolbar.title = getString(R.string.leadreboard_history_toolbar_title)
        setSupportActionBar(leaderboard_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        leaderboard_toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
        leaderboard_toolbar.setNavigationOnClickListener(
            LeaderboardHistoryCloseListener(this@LeaderboardHistoryActivity)
        )
        val lm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_leaderboard.layoutManager = lm
        // Only the history is requested here, unlike the current board, which also fetches reward
        // texts.
        ApiClient.service.getLeaderboardHistory().enqueue(LeaderboardHistoryCallback(this))
    }
}

/*
 * Shows the current leaderboard in a vertical list. onCreate sets up the toolbar with a back arrow
 * and attaches the list's layout manager. It then starts two separate asynchronous requests, one
 * for the board and one for the reward texts, and hands this activity to each callback. Tapping
 * the period caption opens the history screen.
 */
package net.mirinix.android.screens

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.listeners.LeaderboardCallback
import app.listeners.LeaderboardCloseListener
import app.listeners.LeaderboardTextsCallback
import com.game.cash.rewards.R
import kotlinx.android.synthetic.main.activity_leaderboard.*
import org.jetbrains.anko.startActivity
import androidx.appcompat.app.AppCompatActivity

class LeaderboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)
        leaderboard_toolbar.title = getString(R.string.leadreboard_toolbar_title)
        setSupportActionBar(leaderboard_toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        leaderboard_toolbar.setNavigationIcon(R.drawable.ic_toolbar_back)
        leaderboard_toolbar.setNavigationOnClickListener(LeaderboardCloseListener(this@LeaderboardActivity))
        val lm = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Without a layout manager the RecyclerView lays out no rows, so it is attached before
        // either request starts.
        rv_leaderboard.layoutManager = lm
        // The two enqueued requests are independent, so their callbacks may complete in either
        // order.
        ApiClient.service.getLeaderboard().enqueue(LeaderboardCallback(this))
        ApiClient.service.getLeaderboardRewards().enqueue(LeaderboardTextsCallback(this))
        // The period caption opens the last period's board.
        findViewById<View>(R.id.tv_leaders_time).setOnClickListener { startActivity<LeaderboardHistoryActivity>() }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}

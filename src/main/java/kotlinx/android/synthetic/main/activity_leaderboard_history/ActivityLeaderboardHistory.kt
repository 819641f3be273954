package kotlinx.android.synthetic.main.activity_leaderboard_history

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

// The views of activity_leaderboard_history that the screen uses, by their ids.

val Activity.leaderboard_toolbar: Toolbar get() = findViewById(R.id.leaderboard_toolbar)

/**
 * These share names with activity_leaderboard's; importing both packages by name in one file makes
 * the names ambiguous.
 */
val Activity.rv_leaderboard: RecyclerView get() = findViewById(R.id.rv_leaderboard)

package kotlinx.android.synthetic.main.activity_games

import android.app.Activity
import android.webkit.WebView
import com.game.cash.rewards.R

// The view of activity_games that GameActivity uses, by its id.

val Activity.webView: WebView get() = findViewById(R.id.webView)

/*
 * Shows one game's page in a WebView. initViews reads a GameTaskItem from the intent, turns on
 * JavaScript and loads the item's url. The nested client keeps every link the page follows inside
 * this same view.
 */
package net.mirinix.android.screens

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import app.mvp.BasePresenter
import app.mvp.activity.BaseActivity
import com.game.cash.rewards.R
import kotlinx.android.synthetic.main.activity_games.*
import net.mirinix.android.data.models.entertainment.GameTaskItem

class GameActivity : BaseActivity<BasePresenter>() {

    override fun createPresenter() = BasePresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_games

    // Keeps every followed link inside the game's WebView.
    class UrlOverrideWebClient : WebViewClient() {
        /**
         * Returning true cancels the default handling, so the page is loaded only by the explicit
         * loadUrl call.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews() {
        // The !! throws if the extra is missing, so every caller must put a GameTaskItem under
        // this key.
        val gameItem = intent.getParcelableExtra<GameTaskItem>("extra.game.item")!!
        webView.settings.apply {
            javaScriptEnabled = true
        }
        webView.isFocusableInTouchMode = false
        webView.webViewClient = UrlOverrideWebClient()
        webView.loadUrl(gameItem.url)
    }

}

package app.core.main.listeners.web

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Sets a game's WebView up: JavaScript and storage on, and every link followed inside the view.
 */
@SuppressLint("SetJavaScriptEnabled")
class WebConfigurator(webView: WebView) {
    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link loads inside this view instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
    }
}

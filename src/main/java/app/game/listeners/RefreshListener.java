/*
 * Ties a SwipeRefreshLayout pull to the WebViewActivity: each pull reloads the activity's web view
 * and at once clears the spinner.
 */
package app.game.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.mirinix.android.game.WebViewActivity;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final WebViewActivity activity;

    public RefreshListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    /** Reloads the game's page. */
    @Override
    public void onRefresh() {
        activity.webView.reload();
        // Cleared as soon as the reload is requested, not when the page finishes loading, since
        // reload() returns immediately.
        activity.swipeRefreshLayout.setRefreshing(false);
    }
}

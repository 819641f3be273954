package app.game.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.mirinix.android.game.WebViewActivity;

public final class RefreshListener implements SwipeRefreshLayout.h {
    public final WebViewActivity activity;

    public RefreshListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }
}

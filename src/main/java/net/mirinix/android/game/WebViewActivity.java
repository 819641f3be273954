/*
 * Shows a web game inside a WebView set up by WebConfigurator. A Timer runs BalanceRefreshTask one
 * second after start and then every minute. An AppLovin interstitial is loaded through
 * AdLoadListener, which receives this activity. The task is cancelled when back leaves the screen,
 * and both task and Timer are cancelled in onDestroy.
 */
package net.mirinix.android.game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.game.cash.rewards.R;

import java.util.Timer;
import java.util.TimerTask;

import app.game.listeners.AdLoadListener;
import app.game.listeners.BalanceRefreshTask;
import app.game.listeners.RefreshListener;
import app.core.main.listeners.web.WebConfigurator;

public class WebViewActivity extends Activity {

    public TimerTask refreshTask;
    public Timer timer;
    /**
     * Static, so a change made before the activity starts decides which page onCreate loads.
     */
    public static String gameUrl = "https://play.famobi.com/archery-world-tour";

    public AppLovinAd interstitialAd;
    public AppLovinInterstitialAdDialog interstitialDialog;

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when no page is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {

            refreshTask.cancel();

            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webView);
        new WebConfigurator(webView);

        webView.loadUrl(gameUrl);

        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Pull-to-refresh is disabled, so the gesture will not trigger the listener attached
        // below.
        swipeRefreshLayout.setEnabled(false);

        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        refreshTask = new BalanceRefreshTask(this);

        timer = new Timer();
        // The first run happens after 1 s, then every 60 s. onDestroy cancels the Timer thread.
        timer.schedule(refreshTask, 1000, 60 * 1000);

        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getApplicationContext()), this);

        AppLovinSdk.getInstance(getApplicationContext())
                .getAdService()
                .loadNextAd(AppLovinAdSize.INTERSTITIAL, new AdLoadListener(this));
    }

    @Override
    public void onDestroy() {
        // The task is cancelled before the Timer, whose cancel stops its background thread.
        refreshTask.cancel();
        timer.cancel();

        super.onDestroy();
    }
}

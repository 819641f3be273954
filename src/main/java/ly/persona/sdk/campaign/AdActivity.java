/*
 * Base full-screen activity that shows an ad's page in a WebView and lets that page's script call
 * back into the activity. onCreate marks the ad active and lets the subclass set itself up through
 * initAd. It then builds a RelativeLayout root, creates and loads the WebView through initLayout,
 * overlays a label in test mode and shows the root. onDestroy tears the WebView down and marks the
 * ad inactive. Play Store links are caught by the WebView client and opened outside the page, with
 * a plain URL open as the fallback.
 */
package ly.persona.sdk.campaign;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ly.persona.sdk.campaign.util.AdChromeClient;
import ly.persona.sdk.util.FileUtils;

public abstract class AdActivity<AD extends AdBase> extends Activity {
    public AD ad;
    public TextView testLabel;
    /**
     * webView is created in setupWebView and set back to null by releaseWebView; the null checks
     * in loadAdUrl and releaseWebView rely on that.
     */
    public WebView webView;
    public RelativeLayout rootLayout;
    public ProgressBar progressBar;

    /**
     * Adds a hidden, centered spinner to the given layout and stores it in progressBar; a subclass
     * that calls this before initLayout gets the spinner raised above the WebView there.
     */
    public void addProgressBar(RelativeLayout rootLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar = new ProgressBar(getApplicationContext());
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(View.GONE);
        rootLayout.addView(progressBar);
    }

    public abstract void initAd();

    /**
     * Adds the WebView first, then raises progressBar if there is one. In a RelativeLayout later
     * children draw on top, so a spinner added earlier would otherwise sit behind the full-size
     * WebView.
     */
    public void initLayout(RelativeLayout layout, Bundle savedInstanceState) {
        setupWebView(layout);
        if (progressBar != null) {
            progressBar.bringToFront();
        }
    }

    /**
     * Takes the value of the id query parameter from the URL and opens it as a Play Store app id.
     * The regex matches the text after ?id= or &id= up to the next & or line end, so for a URL
     * ending in details?id=abc&ref=x it yields abc.
     */
    public void openStoreLink(String url) {
        try {
            Pattern p = Pattern.compile("(?<=[?&]id=)[^&\\n]+");
            Matcher m = p.matcher(url);

            // With no id parameter, find returns false and group(0) then throws
            // IllegalStateException; the catch below then opens the whole URL instead.
            m.find();
            String androidAppId = m.group(0);
            openPlayStore(androidAppId);
        } catch (Throwable t) {
            try {
                FileUtils.openUrl(this, url);
            } catch (Throwable t1) {
                // Only a failure of the fallback is logged, not the first failure.
                SdkComponents.getInstance().handler.logError(t1, "Google Play opening failed with url: " + url);
            }
        }
    }

    public abstract AD getAd();

    /**
     * Kept for page scripts that still call click; it does the same as reportClick.
     */
    @JavascriptInterface
    @Deprecated
    public void click() {
        reportClick();
    }

    @JavascriptInterface
    public void closeAd() {
        finish();
    }

    /**
     * Both arguments are ignored, and the call is handed to replay.
     */
    @JavascriptInterface
    @Deprecated
    public void doAction(String s, String s1) {
        replay();
    }

    /**
     * Same effect as closeAd: the activity finishes, and onDestroy later releases the WebView.
     */
    @JavascriptInterface
    public void skipAd() {
        finish();
    }

    /**
     * Creates and configures the WebView, attaches both clients and starts loading the ad URL, and
     * only then adds the view to the layout at full size.
     */
    public void setupWebView(RelativeLayout rootLayout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        webView = new WebView(this);
        if (webView != null) {
            // Remote debugging of the web views only in a debuggable build of the host app.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            WebSettings settings = webView.getSettings();
            // JavaScript and DOM storage are on for the ad page, and LOAD_NO_CACHE sends every
            // load to the network instead of the HTTP cache.
            settings.setJavaScriptEnabled(true);
            // A wide viewport with overview mode lays the page out at its own viewport width and
            // zooms out to fit the screen.
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);

            webView.setScrollbarFadingEnabled(true);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalFadingEdgeEnabled(false);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // Exposes this activity's @JavascriptInterface methods to the page as the global
            // object Android, for example Android.closeAd(). The WebView calls these methods on a
            // background thread, not the main thread.
            webView.addJavascriptInterface(this, "Android");
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createChromeClient());
        // Loading starts before the view is attached; if the ad has no URL, loadAdUrl finishes the
        // activity at this point.
        loadAdUrl();
        rootLayout.addView(webView, params);
    }

    /**
     * Any failure to open the store is logged and swallowed, not thrown.
     */
    public void openPlayStore(String androidAppId) {
        try {
            FileUtils.openPlayStore(this, androidAppId);
        } catch (Throwable t) {
            SdkComponents.getInstance().handler.logError(t, "Google Play opening failed with androidAppId: " + androidAppId);
        }
    }

    /**
     * getHtml is used here as the address to load, not as markup. AdBase returns null by default,
     * so unless the ad's class overrides it the activity closes at once. Does nothing once
     * releaseWebView has cleared webView.
     */
    public void loadAdUrl() {
        if (webView != null) {
            String url = getAd().getHtml();
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Null or empty input is ignored. The work is posted to the WebView so that it runs on the
     * main thread, which matters when a script interface thread calls this. webView is used
     * without a null check, so the call must come between setupWebView and releaseWebView.
     */
    public void loadHtml(final String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.setBackgroundColor(Color.WHITE);
                // The string is passed to loadUrl, so it is loaded as a URL rather than as page
                // markup.
                webView.loadUrl(html);
            }
        });
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.logInfoMessage("shouldOverrideUrlLoading: " + url);
                if (FileUtils.isPlayStoreUrl(url)) {
                    openStoreLink(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
    }

    public WebChromeClient createChromeClient() {
        return new AdChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.logInfo("chromium", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
                // Returning true marks the message as handled, so only this log line records it.
                return true;
            }
        };
    }

    /**
     * Throws NullPointerException when getAd() returns null.
     */
    public void checkAd() {
        Objects.requireNonNull(getAd());
    }

    /**
     * Clears the history and the cache (disk files included), frees memory and destroys the
     * WebView, then nulls the field so that later calls skip it. destroy has to come last because
     * the WebView must not be used after it.
     */
    public void releaseWebView() {
        WebView webView = this.webView;
        if (webView != null) {
            webView.clearHistory();
            this.webView.clearCache(true);
            this.webView.freeMemory();
            this.webView.destroy();

            this.webView = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 138 is routed to onRequestResult, an empty hook that subclasses can
        // override; every other code is ignored.
        switch (requestCode) {
            case 138:
                onRequestResult();
                break;
        }
    }

    public void onRequestResult() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getAd() must already return the ad here, before initAd runs, or setActive throws
        // NullPointerException.
        getAd().setActive(true);
        initAd();

        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.rootLayout = new RelativeLayout(this);
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.initLayout(rootLayout, savedInstanceState);
        // A subclass can set testLabel in initAd or initLayout; if it does not, a default TEST
        // MODE label is built here.
        if (testLabel == null) {
            this.testLabel = new TextView(this);
            this.testLabel.setText("TEST MODE");
            this.testLabel.setTextColor(Color.WHITE);
            this.testLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0F);
            testLabel.setShadowLayer(1.5F, 5F, 5F, Color.BLACK);
            this.testLabel.setBackgroundColor(Color.parseColor("#59c0c0c0"));
        }

        // The label is added after initLayout so that it draws above the WebView. It is added only
        // when the SDK's test mode flag is set.
        if (rootLayout != null && SdkComponents.getInstance().testMode) {
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.addView(testLabel, params);
        }
        setContentView(this.rootLayout);
    }

    @Override
    public void onDestroy() {
        // The WebView is released before the ad is marked inactive and before super.onDestroy
        // runs.
        releaseWebView();

        AD ad = getAd();
        if (ad != null) {
            ad.setActive(false);
        }
        super.onDestroy();
        // This runs after teardown, so a null ad still throws NullPointerException here, but only
        // once the WebView is gone.
        this.checkAd();
    }

    /**
     * The three hooks below are empty here and can be called from page script; subclasses supply
     * their behaviour.
     */
    @JavascriptInterface
    public void replay() {
    }

    @JavascriptInterface
    public void reportClick() {
    }

    @JavascriptInterface
    public void reportFinished() {
    }


}

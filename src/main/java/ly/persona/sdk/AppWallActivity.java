/*
 * Shows an app-wall ad as HTML in a WebView inside the AdActivity frame. getAppWallAd lazily
 * resolves the PlacementAd from the intent's "AppWallAd" extra through the shared
 * PlacementAd.instances map, and getAd returns the same object. initLayout builds the progress bar
 * and web view, then reports the ad as showing. loadAdUrl loads the ad's HTML, or finishes when
 * there is none. The web and chrome clients call checkAd after each page load or load error and
 * hand Play Store URLs to openStoreLink. Several inherited actions are re-exposed to page script
 * through @JavascriptInterface.
 */
package ly.persona.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ly.persona.sdk.util.FileUtils;

import org.json.JSONObject;

import ly.persona.sdk.campaign.AdActivity;
import ly.persona.sdk.campaign.AdBase;
import ly.persona.sdk.campaign.KeyValue;
import ly.persona.sdk.campaign.Logger;
import ly.persona.sdk.campaign.PlacementAd;
import ly.persona.sdk.campaign.util.AdChromeClient;

public class AppWallActivity extends AdActivity {

    @Override
    @SuppressWarnings("deprecation")
    public void initLayout(RelativeLayout root, Bundle savedInstanceState) {
        //Add progress bar
        addProgressBar(root);

        //Setup a web view as content of the layout
        setupWebView(root);

        // Progress bar should be on top
        if (progressBar != null) {
            progressBar.bringToFront();
        }

        // Runs only after the views exist, reporting the ad as showing with a null argument.
        getAppWallAd().onShowing(null);
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void click() {
        super.click();
    }

    @Override
    @JavascriptInterface
    public void closeAd() {
        super.closeAd();
    }

    @Override
    public void initAd() {
        // An ad that was not loaded closes the activity at once. checkAd runs before finish so the
        // ad's state is checked first.
        if (!getAppWallAd().isAvailable()) {
            checkAd();
            Logger.logError("Use load() first before show()");
            finish();
        }
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void doAction(String data, String url) {
        super.doAction(data, url);
    }

    @Override
    public void loadAdUrl() {
        // Shows the spinner while the HTML loads; the chrome client's onPageLoaded hides it again.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            String adHtml = getAppWallAd().getHtml();
            // Null or empty HTML closes the activity instead of loading a blank page.
            if (TextUtils.isEmpty(adHtml)) {
                finish();
            } else {
                webView.loadData(adHtml, "text/html", "UTF-8");
            }
        }
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                checkAd();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                checkAd();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String redirectUrl) {
                Logger.logInfoMessage("shouldOverrideUrlLoading: " + redirectUrl);
                if (FileUtils.isPlayStoreUrl(redirectUrl)) { // If we detect clean URL
                    openStoreLink(redirectUrl);

                    return true; // Return true, skip redirect
                } else {
                    return super.shouldOverrideUrlLoading(view, redirectUrl); // Else, allow URL loading
                }
            }
        };
    }

    @Override
    public WebChromeClient createChromeClient() {
        return new AdChromeClient() {
            @Override
            public void onPageLoaded() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                checkAd();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true tells the WebView the console message was handled here, after it
                // has been logged.
                Logger.logInfo("chromium", consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
                return true;
            }
        };
    }

    @Override
    public AdBase getAd() {
        return getAppWallAd();
    }

    public PlacementAd getAppWallAd() {
        // Resolved once per activity and kept in ad, so later calls skip the map lookup.
        if (ad == null)
        {

            String adKeyPass = getIntent().getStringExtra("AppWallAd");
            // A missing extra is treated as an empty key, so the lookup never uses a null key.
            String adKey = adKeyPass == null ? "" : adKeyPass;
            // First lookup without the lock. The block below repeats it while holding the
            // PlacementAd class lock before it creates and registers a new instance.
            PlacementAd appWallAd = PlacementAd.instances.containsKey(adKey) ? PlacementAd.instances.get(adKey) : null;
            if (appWallAd == null) {
                synchronized (PlacementAd.class)
                {
                    if (PlacementAd.instances.containsKey(adKey))
                        appWallAd = PlacementAd.instances.get(adKey);
                    if (appWallAd == null)
                    {
                        // An unknown key gets a fresh PlacementAd registered under it, with the
                        // key as its placementId.
                        appWallAd = new PlacementAd();
                        appWallAd.placementId = adKey;
                        PlacementAd.instances.put(adKey, appWallAd);
                    }
                }
            }

            ad = appWallAd;
        }

        return (PlacementAd) ad;
    }

    @Override
    @JavascriptInterface
    public void replay() {
        super.replay();
    }

    @Override
    @JavascriptInterface
    public void reportClick() {
        super.reportClick();
    }

    @Override
    @JavascriptInterface
    public void reportFinished() {
        super.reportFinished();
    }

    @Override
    @JavascriptInterface
    public void skipAd() {
        super.skipAd();
    }

    /**
     * Page-facing click report that takes a JSON string. A click is recorded and the tracking URL
     * loaded only when both campaignId and trackingUrl are non-empty. Malformed JSON is printed
     * and ignored. Example: {"campaignId":"7"} has no trackingUrl, so optString returns an empty
     * value and nothing happens.
     */
    @JavascriptInterface
    public void reportClick(String data) { // JSON with "campaignId" and "trackingUrl"

        KeyValue pair = null;
        if (!TextUtils.isEmpty(data))
        {
            try
            {
                final JSONObject json = new JSONObject(data);
                pair = new KeyValue();
                pair.key = json.optString("campaignId");
                pair.value = json.optString("trackingUrl");
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                pair = null;
            }
        }

        boolean valid = pair != null && !TextUtils.isEmpty(pair.key) && !TextUtils.isEmpty(pair.value);

        if (valid)
        {
            // The campaign id goes to onClick; loadHtml then receives the tracking URL.
            getAppWallAd().onClick(pair.key, null);
            loadHtml(pair.value);
        }
    }
}

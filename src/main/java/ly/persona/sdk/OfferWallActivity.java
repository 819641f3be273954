/*
 * Shows the offer wall in a web view; the OfferWall is obtained from OfferWall.get with the
 * intent's OfferWallAd extra and cached in the ad field. The loading bar is made visible when
 * content loading starts and hidden when the chrome client reports the page loaded, while
 * hideProgress also runs on page finish and on load errors. URLs that FileUtils.isPlayStoreUrl
 * accepts are opened with openRedirect instead of in the web view, and JavaScript console output
 * is sent to the log under the chromium tag.
 */
package ly.persona.sdk;

import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ly.persona.sdk.util.FileUtils;

import adsdk.internal.core.Ad;
import ly.persona.sdk.campaign.Logger;
import adsdk.internal.core.OfferWall;
import adsdk.internal.core.WebAdActivity;
import ly.persona.sdk.campaign.util.AdChromeClient;

/**
 * Displays the offer wall in a web view.
 */
public final class OfferWallActivity extends WebAdActivity {
    @Override
    public void onCreateLayout(final RelativeLayout root, final Bundle savedInstanceState) {
        // Attaches the root and then the layout; bringing the loading bar to front afterwards
        // keeps it drawn above the web view.
        this.attachRootLayout(root);
        this.onAttachLayout(root);
        if (loadingBar != null)
            loadingBar.bringToFront();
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
    public void onShowWithoutLoad() {
        // Closes only when the offer wall is not ready; if it is ready, showing continues
        // normally.
        if (!getOfferWall().isReady()) {
            hideProgress();
            Logger.warn("You need to setAppId() first");
            finish();
        }
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void doAction(String action, String value) {
        super.doAction(action, value);
    }

    @Override
    public void loadContent() {
        // The loading bar is shown before the parent starts loading and stays visible until
        // onPageLoaded hides it.
        if (loadingBar != null)
            loadingBar.setVisibility(View.VISIBLE);
        hideProgress();
        super.loadContent();
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("shouldOverrideUrlLoading: " + url);

                if (FileUtils.isPlayStoreUrl(url)) {
                    OfferWallActivity.this.openRedirect(url);
                    // Returning true stops the web view from loading the URL itself after it has
                    // been handed to openRedirect.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    /**
     * Logs console messages for JS debugging and hides the progress bar when the page ends.
     */

    @Override
    public WebChromeClient createChromeClient() {
        return new AdChromeClient() {

            @Override
            public void onPageLoaded() {
                if (loadingBar != null)
                    loadingBar.setVisibility(View.GONE);
                hideProgress();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                Logger.log("chromium", message.message() + " at " + message.sourceId() + ":" + message.lineNumber());
                // Returning true marks the message as handled, so the WebView does not also log it
                // itself.
                return true;
            }
        };
    }

    @Override
    public Ad getAd() {
        return getOfferWall();
    }

    public OfferWall getOfferWall() {
        if (ad == null) {
            // The extra is read once and the result cached; a missing extra is passed to
            // OfferWall.get as null.
            ad = OfferWall.get(getIntent().getStringExtra("OfferWallAd"));
        }
        return (OfferWall)ad;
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
}

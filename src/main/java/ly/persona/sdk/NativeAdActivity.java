/*
 * Opens a native ad's tracking URL in a web view, after reading trackingUrl, appId and placementId
 * from the launching intent, and reports a click once at creation when an app id is present. When
 * the web view navigates to a URL that FileUtils.isPlayStoreUrl accepts, the activity finishes,
 * opening that URL itself only if there is no app id and it is not already finishing. The NativeAd
 * for the placement is found in, or added to, the shared NativeAd.instances map and then cached in
 * the ad field. Most JavaScript-annotated overrides just forward to the parent.
 */
package ly.persona.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ly.persona.sdk.util.FileUtils;

import adsdk.internal.core.Ad;
import adsdk.internal.core.NativeAd;
import ly.persona.sdk.campaign.Logger;
import adsdk.internal.core.WebAdActivity;

/**
 * Display NativeAd ads Web view to display the promoted product.
 */

public class NativeAdActivity extends WebAdActivity {

    public String trackingUrl;
    public String appId;

    public String placementId;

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

    /**
     * Reached when the screen is shown before load(); it logs a warning and always closes.
     */
    @Override
    public void onShowWithoutLoad() {
        getNativeAd().isReady();
        hideProgress();
        Logger.warn("Use load() first before show()");
        finish();
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void doAction(String action, String value) {
        super.doAction(action, value);
    }

    @Override
    public void loadContent() {
        webView.loadUrl(trackingUrl);
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("RedirectUrl: " + url);
                // Only Play Store URLs end this activity; any other URL falls through to
                // default loading in the web view.
                if (FileUtils.isPlayStoreUrl(url)) {
                    // With an app id the click was already tracked, so the redirect is not opened
                    // here; in all three branches the activity still finishes.
                    if (!TextUtils.isEmpty(appId)) {
                        Logger.debug("Redirecting finished");
                    } else if(NativeAdActivity.this.isFinishing()){
                        Logger.debug("Activity is Finishing, Redirecting finished");
                    } else {
                        openRedirect(url);
                    }
                    NativeAdActivity.this.finish();
                }
                // The parent's result is returned even after finish, so the web view may still
                // continue with the URL.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    @Override
    public Ad getAd() {
        return getNativeAd();
    }

    public NativeAd getNativeAd() {
        // Double-checked lookup: the first check is unsynchronized, and the second runs under the
        // NativeAd class lock so two activities for the same placement share one instance. A null
        // placement id uses the empty-string key.
        if (ad == null) {
            String adId = placementId;
            if (adId == null) adId = "";

            NativeAd ad = NativeAd.instances.containsKey(adId) ? NativeAd.instances.get(adId) : null;
            if(ad == null){
                synchronized (NativeAd.class){
                    ad = NativeAd.instances.containsKey(adId) ? NativeAd.instances.get(adId) : null;
                    if(ad == null){
                        ad = new NativeAd();
                        ad.placementId = adId;
                        NativeAd.instances.put(adId, ad);
                    }
                }
            }
            this.ad = ad;
        }
        return (NativeAd)ad;

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so they are already set when any parent
        // creation code runs.
        Intent intent = getIntent();
        trackingUrl = intent.getStringExtra("trackingUrl");
        appId = intent.getStringExtra("appId");
        placementId = intent.getStringExtra("placementId");
        super.onCreate(savedInstanceState);
        reportClick();
    }

    @Override
    @JavascriptInterface
    public void replay() {
        super.replay();
    }

    @Override
    public void reportClick() {
        // Tracks a click only when an app id was passed; without one the Play Store redirect is
        // opened later instead.
        if (!TextUtils.isEmpty(appId)) {
            trackClick(appId);
        }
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

/*
 * Shows a popup ad in a web view that is fully transparent, so the calling screen shows through
 * around the page. getPopupOffer finds or creates the PopupOffer for the intent's PopupOfferAd
 * extra in the shared PopupOffer.instances map and caches it. Both click entry points and
 * reportClick end in click, which registers the click with the PopupOffer and then calls
 * handleClick. URLs that FileUtils.isPlayStoreUrl accepts are opened with openRedirect, both when
 * a link is intercepted and when a page finishes at such a URL, and dismiss simply finishes.
 */
package ly.persona.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import ly.persona.sdk.util.FileUtils;

import adsdk.internal.core.Ad;
import ly.persona.sdk.campaign.Logger;
import adsdk.internal.core.PopupOffer;
import adsdk.internal.core.WebAdActivity;

/**
 * Display Popup ads Web view to display the promoted product.
 */

public final class PopupOfferActivity extends WebAdActivity {

    @Override
    public void onCreateLayout(final RelativeLayout root, final Bundle savedInstanceState) {
        this.onAttachLayout(root);

        if (loadingBar != null)
            loadingBar.bringToFront();

        // Clears the PopupOffer's listener once the layout is built.
        getPopupOffer().setListener(null);
    }

    /**
     * JavaScript overload; the hit string is ignored and the call goes to the no-argument click.
     */
    @JavascriptInterface
    public void click(final String hit) {
        this.click();
    }

    @Override
    @JavascriptInterface
    public void closeAd() {
        super.closeAd();
    }

    /**
     * Reached when the screen is shown without a load; it logs a warning and always closes.
     */
    @Override
    public void onShowWithoutLoad() {
        getPopupOffer().isReady();
        hideProgress();
        Logger.warn("placementId should not be empty.");
        finish();
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void doAction(String action, String value) {
        super.doAction(action, value);
    }

    @Override
    public void onAttachLayout(final RelativeLayout root) {
        super.onAttachLayout(root);
        // Fully transparent, so the web view, the root and the window below all let the
        // calling screen show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        root.setBackgroundColor(Color.TRANSPARENT);
        //for translucent
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                hideProgress();
                // A redirect-type URL that the page itself was loaded with is opened once loaded;
                // links to one are intercepted below before loading.
                if (FileUtils.isPlayStoreUrl(url)){
                    openRedirect(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (FileUtils.isPlayStoreUrl(url)) {
                    openRedirect(url);
                    // Returning true keeps the web view from loading the URL after openRedirect
                    // has handled it.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideProgress();
            }
        };
    }

    @Override
    public Ad getAd() {
        return getPopupOffer();
    }

    /**
     * Dismissing the popup simply closes the activity.
     */
    @Override
    public void dismiss() {
        finish();
    }

    public PopupOffer getPopupOffer() {
        if (ad == null) {
            String adId = getIntent().getStringExtra("PopupOfferAd");
            // A missing extra becomes the empty-string key, so all popups without an id share one
            // instance.
            adId = adId == null ? "" : adId;

            PopupOffer ad = PopupOffer.instances.containsKey(adId) ? PopupOffer.instances.get(adId) : null;
            if (ad == null) {
                // Double-checked lookup: the second check runs under the PopupOffer class lock so
                // that concurrent callers for the same id create only one instance.
                synchronized (PopupOffer.class) {
                    ad = PopupOffer.instances.containsKey(adId) ? PopupOffer.instances.get(adId) : null;
                    if (ad == null) {
                        ad = new PopupOffer();
                        ad.placementId = adId;
                        PopupOffer.instances.put(adId, ad);
                    }
                }
            }
            this.ad = ad;
        }
        return (PopupOffer) ad;
    }

    @Override
    @JavascriptInterface
    public void replay() {
        super.replay();
    }

    @Override
    @JavascriptInterface
    public void reportClick() {
        // Reports go through this class's click, not the parent's reportClick, so a report from
        // JavaScript also registers the click with the PopupOffer.
        click();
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

    @Override
    @JavascriptInterface
    public void click() {
        // Registers the click with null arguments first, then passes null to handleClick.
        getPopupOffer().registerClick(null, null);
        handleClick(null);
    }
}

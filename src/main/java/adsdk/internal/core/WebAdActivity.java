/*
 * The base of the web ad screens, built on the campaign SDK's AdActivity: its overrides send each
 * hook through a chain of methods that a subclass can replace. initAd closes the screen when the
 * ad is not ready. initLayout goes through onCreateLayout and onAttachLayout to setupWebView.
 * loadAdUrl goes through loadContent to the base loading. A click ends in dismiss, which finishes
 * the activity.
 */
package adsdk.internal.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ly.persona.sdk.campaign.AdActivity;

/**
 * The base of the web ad screens (native ad click-through, offer wall, popup offer): the campaign
 * SDK's AdActivity under the names that these screens use.
 */
public abstract class WebAdActivity extends AdActivity<Ad> {
    public View loadingBar;

    @Override
    public void initAd() {
        // By default onShowWithoutLoad finishes the activity, so an ad that is not ready closes
        // before it loads.
        if (!getAd().isReady()) {
            onShowWithoutLoad();
        }
    }

    public void onShowWithoutLoad() {
        finish();
    }

    @Override
    public void initLayout(RelativeLayout root, Bundle savedInstanceState) {
        onCreateLayout(root, savedInstanceState);
    }

    public void onCreateLayout(RelativeLayout root, Bundle savedInstanceState) {
        onAttachLayout(root);
    }

    public void onAttachLayout(RelativeLayout root) {
        setupWebView(root);
    }

    @Override
    public void loadAdUrl() {
        loadContent();
    }

    public void loadContent() {
        // This calls the base method directly, because calling loadAdUrl here would loop back into
        // loadContent.
        super.loadAdUrl();
    }

    /** Adds the loading bar along the top of the screen. */
    public void attachRootLayout(RelativeLayout root) {
        ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        loadingBar = bar;
        root.addView(bar, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * This hides the base class's progressBar, not the loadingBar that attachRootLayout adds.
     */
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void openRedirect(String url) {
        openStoreLink(url);
    }

    public void trackClick(String appId) {
        openPlayStore(appId);
    }

    public void handleClick(Object click) {
        dismiss();
    }

    public void dismiss() {
        finish();
    }
}

/*
 * Chooses what to show from the kind extra, which defaults to interstitial. The offer wall loads
 * the given URL in a plain WebView, while the two ad kinds load a cached local page from the
 * service's caches. For a native ad with a video, the video is played and its start and end are
 * reported to AdServiceImpl. The close button finishes the activity, and onDestroy then tells the
 * service which kind was closed.
 */
package com.seldara.android.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;

import com.game.cash.rewards.R;
import com.seldara.android.internal.data.NativeAdData;
import com.seldara.android.internal.data.WebAdData;

import java.io.File;

/**
 * Shows what AdServiceImpl shows: the cached web ad, the cached native ad's video and then its page, or the
 * offer wall page. A link in an ad counts as a click and opens outside.
 */
public final class AdActivity extends Activity {
    static final String EXTRA_KIND = "kind";
    static final String EXTRA_URL = "url";

    private int kind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adservice_activity);
        AdServiceImpl service = AdServiceImpl.get();
        kind = getIntent().getIntExtra(EXTRA_KIND, AdServiceImpl.INTERSTITIAL);
        WebView web = findViewById(R.id.adservice_web);
        findViewById(R.id.adservice_close).setOnClickListener(v -> finish());

        // The wall keeps a default WebViewClient, so its links open inside the view and no click
        // is reported.
        if (kind == AdServiceImpl.OFFER_WALL) {
            web.setWebViewClient(new WebViewClient());
            web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
            return;
        }
        long adId;
        String page;
        if (kind == AdServiceImpl.INTERSTITIAL) {
            // This relies on the kind being READY at launch, which AdServiceImpl sets only after
            // the ad was cached and which show checks before starting this screen.
            WebAdData ad = service.webAdCache.getCachedAd();
            adId = ad.request.id;
            page = ad.path;
        } else {
            NativeAdData ad = service.nativeAdCache.getCachedAd();
            adId = ad.request.id;
            page = ad.adPath;
            // An empty video path marks a page-only native ad, and the VideoView then stays
            // hidden.
            if (!ad.videoPath.isEmpty()) {
                VideoView video = findViewById(R.id.adservice_video);
                video.setVisibility(View.VISIBLE);
                video.setOnPreparedListener(player -> {
                    video.start();
                    service.onVideoPlay(ad.request);
                });
                video.setOnCompletionListener(player -> {
                    service.onVideoComplete(ad.request);
                    // Hiding the video when it completes leaves the page in view.
                    video.setVisibility(View.GONE);
                });
                video.setVideoPath(ad.videoPath);
            }
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the ad page attempts counts as a click and opens in an outside
                // app through ACTION_VIEW. Returning true keeps the WebView on the ad.
                service.onAdClick(adId);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        if (!page.isEmpty()) web.loadUrl(Uri.fromFile(new File(page)).toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed for a configuration change, so a
        // rotation does not count as closing.
        if (isFinishing()) AdServiceImpl.get().onClosed(kind);
    }
}

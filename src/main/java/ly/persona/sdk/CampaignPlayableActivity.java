/*
 * Shows a campaign creative in a WebView with a close button that stays hidden behind a countdown.
 * The static show helper sends video creatives to the video activity instead. initLayout builds
 * the web view and a close container with the button, countdown text and a progress ring sized by
 * updateDensity, applies the "ort" orientation extra, and calls startCountdown. The AdCountdown
 * field updates the ring and text on each tick and enables the close button when it ends. onPause
 * and onResume freeze and restart the countdown from the time left, and finishCountdownOnUi ends
 * it early. The CampaignAd is resolved lazily from the "CampaignAd" extra, and onDestroy removes
 * its current creative from the local cache.
 */
package ly.persona.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.cash.rewards.R;

import java.util.concurrent.TimeUnit;

import ly.persona.sdk.campaign.AdActivity;
import ly.persona.sdk.campaign.AdBase;
import ly.persona.sdk.campaign.CampaignAd;
import ly.persona.sdk.campaign.Logger;
import ads.campaign.ui.VideoProgressBar;
import ly.persona.sdk.campaign.util.AdCountdown;
import ly.persona.sdk.util.FileUtils;

public class CampaignPlayableActivity extends AdActivity {

    /**
     * Display density scale, doubled by updateDensity on screens whose diagonal exceeds 6 inches.
     * It also sets the ring thickness.
     */
    public float density;
    /**
     * Side of the square progress ring in pixels, 27 times density; iconHeight always equals it.
     */
    public int iconWidth;
    public int iconHeight;

    public ImageView closeButton;

    public TextView countdownText;
    public VideoProgressBar progressRing;

    @Override
    @SuppressWarnings({"deprecation", "EmptyMethod"})
    public void initLayout(RelativeLayout root, Bundle bundle) {
        //Setup a web view as content of the layout
        setupWebView(root);

        // Progress bar should be on top
        if (progressBar != null) {
            progressBar.bringToFront();
        }

        //Compute density and close icon size
        updateDensity();

        //Add close button
       addCloseButton(root);
       // The button starts hidden and disabled. The countdown's onCountdownFinished is what
       // enables it.
       setCloseButtonEnabled(false);

       // "all" follows the sensor and "portrait" or "landscape" lock the screen. Any other value
       // uses the int extra "currentOrt", defaulting to sensor. A missing extra leaves the
       // orientation unchanged.
       String orientation = getIntent().getStringExtra("ort");
        if (orientation != null) {
            switch (orientation) {
                case "all":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;

                case "portrait":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;

                case "landscape":
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    setRequestedOrientation(getIntent().getIntExtra("currentOrt", ActivityInfo.SCREEN_ORIENTATION_SENSOR));
                    break;
            }
        }

        startCountdown();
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
        // An ad that is not available closes the activity at once, after checkAd has run.
        if (!getAdModel().isAvailable()) {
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
    public WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String redirectUrl) {
                Logger.logInfoMessage("RedirectUrl: " + redirectUrl);
                if (FileUtils.isPlayStoreUrl(redirectUrl)) { // If we detect clean URL
                    // A Play Store redirect is always swallowed. The store is opened here only
                    // when the creative has no package id and the activity is not finishing, since
                    // reportClick opens the store itself when a package id exists.
                    if (hasPackageId()) {
                        Logger.logInfoMessage("Redirecting finished");
                    } else if (CampaignPlayableActivity.this.isFinishing()) {
                        Logger.logInfoMessage("Activity is Finishing, Redirecting finished");
                    } else {
                        openStoreLink(redirectUrl);
                    }

                    return true; // Return true, skip redirect
                } else {
                    return super.shouldOverrideUrlLoading(view, redirectUrl); // Else, allow URL loading
                }
            }
        };
    }

    @Override
    public CampaignAd getAd() {
        return getAdModel();
    }

    @Override
    public void onRequestResult() {
        // Any request result simply closes the activity.
        finish();
    }

    @Override
    public void releaseWebView() {
        // Views are detached before the superclass releases the web view, and the countdown is
        // ended afterwards.
        rootLayout.removeAllViews();

        super.releaseWebView();

        finishCountdownOnUi();
    }

    public void setCloseButtonEnabled(boolean active) {
        int visible = active ? View.VISIBLE : View.GONE;
        closeButton.setVisibility(visible);
        closeButton.setEnabled(active);
    }

    @Override
    public void onBackPressed() {
        // Equivalent to: not rewarded, or close button visible. A rewarded ad can only be backed
        // out of after the countdown.
        if (!getAdModel().isRewarded() || closeButton.getVisibility() == View.VISIBLE && getAdModel().isRewarded()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drop the current campaign from the cache
        CampaignAd adModel = getAdModel();
        if (adModel != null) {
            // Runs only when the local cache has entries, and assumes currentCampaign is set at
            // that point, since its hash key is read directly.
            if (FileUtils.hasEntries(adModel.cache.localCache)) {
                adModel.cache.localCache.remove(adModel.cache.currentCampaign.getHashKey());
                adModel.cache.currentCampaign = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!getAdModel().isVideo()) {
            // Stores the time left so onResume can shift endTime. Example: endTime 20000 and pause
            // at 12000 leave 8000. A resume at 50000 sets endTime to 58000.
            countdownTimer.remainingMillis = (countdownTimer.endTime - SystemClock.elapsedRealtime());
            countdownTimer.paused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!getAdModel().isVideo()) {
            if (countdownTimer.paused)
            {
                countdownTimer.endTime = SystemClock.elapsedRealtime() + countdownTimer.remainingMillis;
                countdownTimer.paused = false;
                // Restarts ticking with message 1, the code that finishCountdownOnUi removes.
                countdownTimer.handler.sendMessage(countdownTimer.handler.obtainMessage(1));
            }
        }
    }

    public void addCloseButton(final RelativeLayout root) {
        //Create relative layout to place close button & progressBar into common container
        RelativeLayout closeContainer = new RelativeLayout(this.getApplicationContext());

        //Place close button to the top right corner
        RelativeLayout.LayoutParams alignParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alignParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alignParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Margins are raw pixels, not scaled by density.
        alignParams.setMargins(0, 15, 15, 0);

        //Set centerInParent
        RelativeLayout.LayoutParams ruleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ruleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeButton = new ImageView(this.getApplicationContext());
        closeButton.setImageResource(R.drawable.close);
        closeButton.setBackgroundResource(R.drawable.close);
        closeButton.setOnClickListener(closeClickListener);
        closeButton.setVisibility(View.VISIBLE);
        closeContainer.addView(closeButton, ruleParams);

        countdownText = new TextView(this.getApplicationContext());
        countdownText.setBackgroundColor(Color.TRANSPARENT);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setShadowLayer(1.5f, -1, 1, Color.LTGRAY);
        // Placeholder text; the first tick overwrites it with the real seconds, which are 30 for
        // rewarded ads.
        countdownText.setText(String.valueOf(5));
        countdownText.setVisibility(View.GONE);
        closeContainer.addView(countdownText, ruleParams);

        progressRing = new VideoProgressBar(this.getApplicationContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        closeContainer.addView(progressRing, layoutParams);
        progressRing.setIndeterminate(false);
        progressRing.setColor(Color.WHITE);
        // Example: density 2.0 gives 3 pixels. Densities below about 0.59 truncate to 0 and are
        // clamped to 1.
        int thickness = (int) (density * 1.7);
        progressRing.setThickness(thickness < 1 ? 1 : thickness);

        root.addView(closeContainer, alignParams);
    }

    public void updateDensity() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        //Calculate real screen size in inches
        double screenMetrics = (DisplayMetrics.DENSITY_DEFAULT * displayMetrics.density);
        double screenWidth = Math.pow(displayMetrics.widthPixels / screenMetrics, 2);
        double screenHeight = Math.pow(displayMetrics.heightPixels / screenMetrics, 2);
        double screenDiagonal = Math.sqrt(screenWidth + screenHeight);
        // The same value as displayMetrics.density; it is doubled below for large screens.
        density = getResources().getDisplayMetrics().density;
        if (screenDiagonal > 6) {
            density *= 2;
        }
        final int size = (int) (27 * density);
        iconWidth = size;
        iconHeight = size;
    }

    @Override
    @JavascriptInterface
    public void replay() {
        super.replay();
    }

    @Override
    @JavascriptInterface
    public void reportClick() {
        // Records the click with the impression id, then loads the tracking URL. null is passed
        // when the ad is no longer available.
        getAdModel().onClick(null, getAdModel().getImpressionId());
        loadHtml(getAdModel().isAvailable() ? getAdModel().cache.getCurrent().preparedTrackingUrl : null);

        if (hasPackageId()) {
            openPlayStore(getAdModel().isAvailable() ? getAdModel().cache.getCurrent().androidPackageId : null);
        }
    }

    @Override
    @JavascriptInterface
    public void reportFinished() {
        getAdModel().onFinished(getAdModel().getImpressionId());
        // The close button appears as soon as the creative reports it finished, without waiting
        // for the countdown.
        finishCountdownOnUi();
    }

    @Override
    @JavascriptInterface
    public void skipAd() {
        super.skipAd();
    }

    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onCloseClicked();
        }
    };

    public void onCloseClicked() {
        closeAd();
    }

    public void startCountdown() {
        getAdModel().onShowing(getAdModel().getImpressionId());
        if (!getAdModel().isVideo()) {
            // When called on the UI thread, runOnUiThread runs the reset at once. Its enabling of
            // the close button therefore happens before the lines below hide it again.
            finishCountdownOnUi();
            closeButton.setVisibility(View.GONE);
            progressRing.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.VISIBLE);

            int countdownSeconds = 5;
            // Rewarded ads hold the close button for 30 seconds instead of 5.
            if (getAdModel().isRewarded()) {
                countdownSeconds = 30;
            }
            progressRing.setMaxProgress(countdownSeconds);
            progressRing.setProgress(progressRing.getMaxProgress());

            // Example: a rewarded ad gives 30 seconds, so 30000 ms, and the ring starts full at
            // 30.
            countdownTimer.durationMillis = TimeUnit.SECONDS.toMillis(countdownSeconds);
            synchronized (countdownTimer) {
                // With durations of 5000 or 30000 the timer branch is the one taken. A zero or
                // negative value would finish at once.
                if (countdownTimer.durationMillis <= 0L) {
                    countdownTimer.onCountdownFinished();
                } else {
                    countdownTimer.endTime = SystemClock.elapsedRealtime() + countdownTimer.durationMillis;
                    countdownTimer.handler.sendMessage(countdownTimer.handler.obtainMessage(1));
                    countdownTimer.cancelled = false;
                    countdownTimer.paused = false;
                }
            }
        }
    }

    /**
     * Does nothing for video creatives. It posts to the UI thread because JavaScript-interface
     * callers such as reportFinished do not run on it, and the views must be touched there.
     */
    private void finishCountdownOnUi() {
        if (getAdModel().isVideo()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countdownTimer.handler.removeMessages(1);
                countdownTimer.cancelled = true;
                countdownTimer.onCountdownFinished();
            }
        });
    }

    /**
     * Opens the screen of a loaded campaign ad: the video screen for a video creative.
     */
    public static void show(Context context, CampaignAd ad) {
        Intent intent = new Intent(context, ad.isVideo() ? CampaignVideoActivity.class : CampaignPlayableActivity.class);
        // Only the placement id travels in the intent; getAdModel resolves it back through
        // CampaignAd.getInstance.
        intent.putExtra("CampaignAd", ad.placementId);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public CampaignAd getAdModel() {
        // Resolved on first use and kept in ad for the activity's lifetime.
        if (ad == null) {
            ad = CampaignAd.getInstance(getIntent().getStringExtra("CampaignAd"));
        }

        return (CampaignAd) ad;
    }

    public AdCountdown countdownTimer = new AdCountdown() {
        @Override
        public void onTick(long millisLeft) {
            // Rounds up to whole seconds: 4001 ms shows 5, 4000 ms shows 4 and 1 ms shows 1.
            long secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisLeft + 999);
            countdownText.setText(String.valueOf(secondsLeft));
            progressRing.setProgress(secondsLeft);
        }

        @Override
        public void onCountdownFinished() {
            progressRing.setVisibility(View.GONE);
            setCloseButtonEnabled(true);
            countdownText.setVisibility(View.GONE);
        }
    };

    /**
     * True only when the ad is available and its current creative has a non-empty Android package
     * id.
     */
    public final boolean hasPackageId() {
        CampaignAd model = getAdModel();
        String packageId = model.isAvailable() ? model.cache.getCurrent().androidPackageId : null;
        return !TextUtils.isEmpty(packageId);
    }

}

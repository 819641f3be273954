/*
 * Receives ad-load results from the AppLovin SDK and passes each received ad to the owning
 * WebViewActivity, which shows it through its interstitial dialog; load failures are ignored.
 */
package app.game.listeners;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

import net.mirinix.android.game.WebViewActivity;

public class AdLoadListener implements AppLovinAdLoadListener {
    public final WebViewActivity activity;

    public AdLoadListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adReceived(final AppLovinAd ad) {
        // Stored before the null check, so a null result also clears any ad held before.
        activity.interstitialAd = ad;
        if (ad != null) {
            activity.interstitialDialog.showAndRender(ad);
        }
    }

    @Override
    public void failedToReceiveAd(final int reason) {
    }
}

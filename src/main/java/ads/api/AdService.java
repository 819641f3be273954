/*
 * Abstract entry point for an ad SDK. Callers obtain the shared instance through get(), which
 * delegates to an implementation class. They then read integer states for interstitial, rewarded
 * and offer-wall content, register callbacks, and ask for display with a Context. The interstitial
 * and rewarded ready checks are derived from the state getters, so subclasses only need to report
 * states.
 */
package ads.api;

import android.content.Context;

import com.seldara.android.internal.AdServiceImpl;

public abstract class AdService {

    /**
     * Negative values sit apart from the non-negative sequence below, so the ready checks never
     * match them.
     */
    public static final int STATE_DISABLED = -1;
    public static final int STATE_ERROR = -2;

    /**
     * Values 0 to 6 run from needing initialization through campaign refresh and download to
     * ready. Only 6 counts as ready, so a state of 5 (downloading) makes isInterstitialAdReady
     * return false.
     */
    public static final int STATE_NEEDS_INITIALIZATION = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_NEEDS_CAMPAIGN_REFRESH = 2;
    public static final int STATE_REFRESHING_CAMPAIGN = 3;
    public static final int STATE_NEEDS_DOWNLOAD = 4;
    public static final int STATE_DOWNLOADING = 5;
    public static final int STATE_READY = 6;

    /**
     * Returns whatever instance AdServiceImpl.get() supplies; callers should not construct their own.
     */
    public static AdService get() {
        return AdServiceImpl.get();
    }

    public abstract void setPlayerMetaData(PlayerMetaData playerMetaData);

    public abstract SdkError getError();

    public boolean isInterstitialAdReady() {
        return getInterstitialAdState() == STATE_READY;
    }

    public abstract int getInterstitialAdState();

    public boolean isRewardedAdReady() {
        return getRewardedAdState() == STATE_READY;
    }

    public abstract int getRewardedAdState();

    public abstract void registerCallback(AdCallback callback);

    public abstract void unregisterCallback(AdCallback callback);

    public abstract void showInterstitialAd(Context context);

    public abstract void showRewardedAd(Context context);

    public abstract void registerOfferWallCallback(OfferWallCallback listener);

    public abstract void unregisterOfferWallCallback(OfferWallCallback listener);

    public abstract void showOfferWall(Context activity);

    public abstract int getOfferWallState();

    public abstract boolean isOfferWallReady();

}

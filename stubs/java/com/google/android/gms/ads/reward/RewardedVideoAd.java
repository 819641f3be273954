// Stand-in for Google Mobile Ads' rewarded video (com.google.android.gms:play-services-ads, not
// served here): loadAd tells the listener, if one is set, that an ad loaded; show plays nothing
// and uses the loaded ad up.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        // Synchronous here, while Google's SDK answers later.
        if (listener != null) listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}

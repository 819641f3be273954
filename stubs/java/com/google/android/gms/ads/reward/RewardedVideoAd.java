// Stand-in for Google Mobile Ads' rewarded video (com.google.android.gms:play-services-ads, not
// served here): loadAd tells the listener, if one is set, that an ad loaded; it plays nothing.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        if (listener != null) listener.onRewardedVideoAdLoaded();
    }
}

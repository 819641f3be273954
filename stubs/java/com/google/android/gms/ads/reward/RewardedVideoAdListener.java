// Stand-in for Google Mobile Ads' rewarded video listener (com.google.android.gms:play-services-ads,
// not served here).
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
}

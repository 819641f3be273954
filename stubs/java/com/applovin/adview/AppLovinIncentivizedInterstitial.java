// Stand-in for AppLovin's rewarded ("incentivized") interstitial (com.applovin:applovin-sdk, not
// served here). preload loads through the stand-in ad service; show plays nothing and calls the
// listeners the way a fully watched ad does: playback began, playback ended, reward verified.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(null).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd received) {
                ad = received;
                if (listener != null) listener.adReceived(received);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null && !AppLovinSdk.noFill;
    }

    public void show(Activity activity, AppLovinAdRewardListener listener) {
        AppLovinAd shown = ad;
        ad = null;
        AppLovinAdVideoPlaybackListener playback = listener instanceof AppLovinAdVideoPlaybackListener
                ? (AppLovinAdVideoPlaybackListener) listener : null;
        // Every callback here runs synchronously inside show, before it returns, whereas
        // AppLovin's SDK calls them later, as the ad actually plays and closes.
        if (playback != null) playback.videoPlaybackBegan(shown);
        if (playback != null) playback.videoPlaybackEnded(shown, 100d, true);
        // The reward map is fixed at currency "coins" and amount "1" for every show, while the
        // real SDK passes the values the server reports for that reward.
        Map<String, String> response = new HashMap<>();
        response.put("currency", "coins");
        response.put("amount", "1");
        listener.userRewardVerified(shown, response);
    }

    /** The same watched ad; each listener may be null. */
    public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener playback,
                     AppLovinAdDisplayListener display) {
        AppLovinAd shown = ad;
        ad = null;
        if (display != null) display.adDisplayed(shown);
        if (playback != null) playback.videoPlaybackBegan(shown);
        if (playback != null) playback.videoPlaybackEnded(shown, 100d, true);
        Map<String, String> response = new HashMap<>();
        response.put("currency", "coins");
        response.put("amount", "1");
        if (reward != null) reward.userRewardVerified(shown, response);
        if (display != null) display.adHidden(shown);
    }
}

// Stand-in for AppLovin's ad service (com.applovin:applovin-sdk, not served here): loadNextAd
// answers on the main thread with an ad, or with a failure while AppLovinSdk.noFill is set.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.noFill) {
                    listener.failedToReceiveAd(AppLovinSdk.NO_FILL);
                } else {
                    listener.adReceived(new AppLovinAd() { });
                }
            }
        });
    }
}

// Stand-in for AppLovin's interstitial dialog (com.applovin:applovin-sdk, not served here): shows
// nothing; it keeps the last ad it was asked to show.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;

public class AppLovinInterstitialAdDialog {
    public AppLovinAd shown;

    public void showAndRender(AppLovinAd ad) {
        shown = ad;
    }
}

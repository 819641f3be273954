// Stand-in for AppLovin's ad sizes (com.applovin:applovin-sdk, not served here).
package com.applovin.sdk;

public enum AppLovinAdSize {
    INTERSTITIAL
}

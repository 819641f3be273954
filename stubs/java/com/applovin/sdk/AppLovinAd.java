// Stand-in for AppLovin's ad (com.applovin:applovin-sdk, not served here): an ad that was "loaded".
package com.applovin.sdk;

public interface AppLovinAd {
}

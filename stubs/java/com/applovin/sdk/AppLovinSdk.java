// Stand-in for AppLovin's SDK entry (com.applovin:applovin-sdk, not served here): one instance,
// the mediation provider setting and initializeSdk. No ad server is reached: every load fills,
// unless a test sets noFill, and then every load fails with NO_FILL.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /** Test switch: loads fail and no ad is ready while it is set. */
    public static boolean noFill = false;
    public static final int NO_FILL = 204;
    public static boolean initialized = false;

    private static final AppLovinSdk instance = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();
    private String mediationProvider;

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}

package adsdk.internal.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ly.persona.sdk.campaign.SdkState;

/**
 * A native ad of a placement; its screen loads the click's tracking URL.
 */
public class NativeAd extends Ad {
    public static final Map<String, NativeAd> instances = new HashMap<>();

    @Override
    public boolean isReady() {
        // The ad is ready once the SDK is initialized and a placement id is set. A null or empty
        // id counts as unset.
        return SdkState.isInitialized() && !TextUtils.isEmpty(placementId);
    }
}

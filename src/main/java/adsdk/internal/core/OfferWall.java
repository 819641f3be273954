/*
 * Keeps one OfferWall per placement id and builds its page URL from the app key and that
 * placement. get creates and stores an instance on first use, so later calls with the same id
 * share it. isReady needs an initialized SDK and a non-empty app key; the placement id may be
 * empty.
 */
package adsdk.internal.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ly.persona.sdk.campaign.Environment;
import ly.persona.sdk.campaign.SdkState;

/**
 * The ad server's offer wall page for the app and a placement.
 */
public class OfferWall extends Ad {
    public static final Map<String, OfferWall> instances = new HashMap<>();

    public static synchronized OfferWall get(String id) {
        // A null id and an empty id map to the same instance under the empty key.
        String key = id == null ? "" : id;
        OfferWall wall = instances.get(key);
        if (wall == null) {
            wall = new OfferWall();
            wall.placementId = key;
            instances.put(key, wall);
        }
        return wall;
    }

    @Override
    public boolean isReady() {
        return SdkState.isInitialized() && !TextUtils.isEmpty(SdkState.config.appKey);
    }

    @Override
    public String getAdUrl() {
        return Uri.parse(Environment.PROD.url + "/offerwall").buildUpon()
                .appendQueryParameter("appKey", SdkState.config.appKey)
                .appendQueryParameter("placementId", placementId).build().toString();
    }
}

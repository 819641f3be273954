/*
 * A popup offer whose page URL carries only its placement id, and which is ready once the SDK is
 * initialized and that id is non-empty. registerClick turns the campaign and impression ids into
 * strings and passes them on to onClick.
 */
package adsdk.internal.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ly.persona.sdk.campaign.Environment;
import ly.persona.sdk.campaign.SdkState;

/**
 * The ad server's popup offer page for a placement.
 */
public class PopupOffer extends Ad {
    public static final Map<String, PopupOffer> instances = new HashMap<>();

    public Object listener;

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void registerClick(Object campaignId, Object impressionId) {
        // String.valueOf(null) would give the text "null", so null ids are passed on as null
        // instead.
        onClick(campaignId == null ? null : String.valueOf(campaignId), impressionId == null ? null : String.valueOf(impressionId));
    }

    @Override
    public boolean isReady() {
        return SdkState.isInitialized() && !TextUtils.isEmpty(placementId);
    }

    @Override
    public String getAdUrl() {
        return Uri.parse(Environment.PROD.url + "/popup").buildUpon()
                .appendQueryParameter("placementId", placementId).build().toString();
    }
}

package adsdk.internal.core;

import ly.persona.sdk.campaign.BaseAd;

/**
 * An ad that a WebAdActivity shows: the campaign SDK's ad, whose page is at its ad URL.
 */
public abstract class Ad extends BaseAd<Ad, Object> {
    /**
     * This hands back the ad URL itself, and no markup is built here.
     */
    @Override
    public String getHtml() {
        return getAdUrl();
    }
}

package com.seldara.android.internal.data;

import com.squareup.moshi.Json;

/** One ad of the cache answer: rewarded ads are native video ads, interstitials are web ads. */
public final class AdItem {
    /**
     * Moshi leaves a field missing from the JSON null, so callers check both.
     */
    @Json(name = "ad") public AdRequest ad;
    @Json(name = "web_ad") public WebAdRequest webAd;
}

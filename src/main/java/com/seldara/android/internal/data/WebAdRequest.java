package com.seldara.android.internal.data;

import com.squareup.moshi.Json;

/** A web ad to cache: one page. */
public final class WebAdRequest {
    @Json(name = "id") public long id;
    /**
     * id is 0 and url null when the answer lacks them.
     */
    @Json(name = "url") public String url;
}

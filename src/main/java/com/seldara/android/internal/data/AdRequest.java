package com.seldara.android.internal.data;

import com.squareup.moshi.Json;

/** A native (video) ad to cache: the ad's page, its VAST and its video. */
public final class AdRequest {
    @Json(name = "id") public long id;
    @Json(name = "reward") public int reward;
    @Json(name = "video_mode") public VideoMode videoMode;
    @Json(name = "ad_url") public String adUrl;
    @Json(name = "vast_url") public String vastUrl;
    @Json(name = "video_url") public String videoUrl;
    @Json(name = "video_cache_id") public String videoCacheId;

    /**
     * Null and empty both mean no VAST.
     */
    public boolean hasVast() {
        return vastUrl != null && !vastUrl.isEmpty();
    }

    public boolean hasVideo() {
        // A null videoMode isn't NO_VIDEO, so it counts as video whenever a url is set.
        return videoMode != VideoMode.NO_VIDEO && videoUrl != null && !videoUrl.isEmpty();
    }
}

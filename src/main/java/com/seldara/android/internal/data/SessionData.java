package com.seldara.android.internal.data;

import com.squareup.moshi.Json;

/** The session's id, the salt that ties the offer wall to this user, and the enabled ad kinds. */
public final class SessionData {
    @Json(name = "session_id") public String sessionId;
    @Json(name = "salt") public String salt;
    /**
     * Moshi leaves a flag the answer lacks false, so a missing kind counts as disabled.
     */
    @Json(name = "standard") public boolean standardEnabled;
    @Json(name = "rewarded") public boolean rewardedEnabled;
    @Json(name = "wall") public boolean wallEnabled;
}

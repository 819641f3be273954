package com.seldara.android.internal.data;

import com.squareup.moshi.Json;

public final class OfferCompletion {
    private OfferCompletion() { }

    /** The reward for offers completed on the wall since the last check. */
    public static final class Result {
        /**
         * Zero when the answer has no amount, as Moshi leaves the int at its default.
         */
        @Json(name = "amount") public int amount;
    }
}

package com.seldara.android.internal.data;

import android.content.SharedPreferences;

import com.seldara.android.internal.Logger;
import com.squareup.moshi.Moshi;

import java.io.IOException;

/** The JSON of the ad service's answers, and of the cached ads kept in preferences. */
public final class Data {
    private static final Moshi MOSHI = new Moshi.Builder().build();

    private Data() { }

    public static Moshi moshi() {
        return MOSHI;
    }

    static void save(SharedPreferences prefs, String key, Object value) {
        // The Object adapter writes the fields of the value's runtime class; apply saves in the
        // background.
        prefs.edit().putString(key, MOSHI.adapter(Object.class).toJson(value)).apply();
    }

    /** Null when nothing is stored under key, or when what is stored can't be read. */
    static <T> T load(SharedPreferences prefs, String key, Class<T> type) {
        String json = prefs.getString(key, null);
        if (json == null) return null;
        try {
            return MOSHI.adapter(type).fromJson(json);
        } catch (IOException | RuntimeException e) {
            Logger.logError("Could not read " + key, e);
            return null;
        }
    }
}

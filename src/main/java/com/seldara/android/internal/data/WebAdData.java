package com.seldara.android.internal.data;

import android.content.SharedPreferences;

import java.io.File;

/** A cached web ad: its request and the path of its page. */
public final class WebAdData {
    public final WebAdRequest request;
    public final String path;

    public WebAdData(WebAdRequest request, File file) {
        this.request = request;
        // Only the path is kept, so the JSON in preferences holds a plain string.
        path = file.getPath();
    }

    public void save(SharedPreferences prefs, String key) {
        Data.save(prefs, key, this);
    }

    /**
     * Null when nothing is saved under key or it can't be read.
     */
    public static WebAdData load(SharedPreferences prefs, String key) {
        return Data.load(prefs, key, WebAdData.class);
    }
}

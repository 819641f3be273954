package com.seldara.android.internal;

import android.util.Log;

public final class Logger2 {
    private static final String TAG = "AdService";

    private Logger2() { }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}

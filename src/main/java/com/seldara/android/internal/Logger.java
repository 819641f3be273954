/*
 * Sends error messages, with or without a throwable, to logcat under one fixed tag.
 */
package com.seldara.android.internal;

import android.util.Log;

public final class Logger {
    private static final String TAG = "AdService";

    private Logger() { }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}

package sdk.core.util;

import android.util.Log;

import app.logging.AppLog;

/**
 * The SDK's log: lines go to logcat, and errors also go through the sinks planted in AppLog.
 */
public final class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        // Same as debug.
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
        // Only errors reach the root sink as well; info and debug lines stay in logcat.
        AppLog.rootSink.error(t, "%s: %s", tag, message);
    }
}

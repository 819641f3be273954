/*
 * Routes messages by two switches read on each call. logcatEnabled sends a message to logcat at
 * info, debug, warning or error level. storeEnabled appends it to the stored list, prefixed with
 * E/ or I/ and the tag. Most entry points are aliases of log. Warnings are stored with the E/
 * prefix like errors, and debug messages with I/. Readers of stored must lock on the list itself,
 * as storeMessage does.
 */
package ly.persona.sdk.campaign;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's log: logcat when logcatEnabled, and an in-memory store when storeEnabled.
 */
public final class Logger {
    public static final String TAG = "AdSdk";
    public static volatile boolean logcatEnabled = true;
    public static volatile boolean storeEnabled = false;
    public static final List<String> stored = new ArrayList<>();

    public static void logLongMessage(String tag, String msg) {
        // Splits a message into pieces of 4000 chars, each sent through log: 9000 chars become
        // pieces of 4000, 4000 and 1000, and an empty message logs nothing.
        for (int i = 0; i < msg.length(); i += 4000) {
            log(tag, msg.substring(i, Math.min(msg.length(), i + 4000)));
        }
    }

    public static void logInfoWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfoMessage(String msg) {
        log(TAG, msg);
    }

    public static void debug(String msg) {
        if (logcatEnabled) {
            Log.d(TAG, msg);
        }
        if (storeEnabled) {
            storeMessage(TAG, msg, false);
        }
    }

    public static void log(String tag, String msg) {
        if (logcatEnabled) {
            Log.i(tag, msg);
        }
        if (storeEnabled) {
            storeMessage(tag, msg, false);
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (logcatEnabled) {
            Log.w(tag, msg);
        }
        if (storeEnabled) {
            storeMessage(tag, msg, true);
        }
    }

    public static void logError(String msg) {
        error(TAG, msg, null);
    }

    public static void logException(String tag, Throwable t) {
        // Uses the throwable's own text as the message.
        error(tag, String.valueOf(t), t);
    }

    public static void error(String tag, String msg, Throwable t) {
        if (logcatEnabled) {
            Log.e(tag, msg, t);
        }
        if (storeEnabled) {
            // The stored entry appends the stack trace only when a throwable is given.
            storeMessage(tag, t == null ? msg : msg + "\n" + Log.getStackTraceString(t), true);
        }
    }

    public static void storeMessage(String tag, String msg, boolean error) {
        synchronized (stored) {
            stored.add((error ? "E/" : "I/") + tag + ": " + msg);
        }
    }
}

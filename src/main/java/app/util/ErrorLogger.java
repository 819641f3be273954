/*
 * Logs an exception with its message, or the text "null" when it has none.
 */
package app.util;

import android.util.Log;

public class ErrorLogger {

    public static void logError(Exception e) {
        Log.e("OfferToro", String.valueOf(e.getMessage()), e);
    }
}

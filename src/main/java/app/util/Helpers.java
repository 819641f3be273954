/*
 * Holds small Android helpers: a color lookup through ContextCompat, and an advertising-id fetch
 * that fills UserSession.advertisingId and answers through the given callback.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class Helpers {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Answers on the main thread with the cached id, or else with the one that Google Play
     * services gives (read on a worker thread); without Play services the answer is null.
     */
    public static void fetchAdvertisingId(final Context context, final UserSession.AdIdCallback callback) {
        // A non-empty cached id is answered at once, on the caller's thread rather than through
        // the main handler.
        if (!TextUtils.isEmpty(UserSession.advertisingId)) {
            callback.onAdIdReceived(UserSession.advertisingId);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adId = null;
                try {
                    // Play services is reached by reflection, so the code works without it. A
                    // missing class or any failed call ends in the catch with adId still null.
                    Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context.getApplicationContext());
                    adId = (String) info.getClass().getMethod("getId").invoke(info);
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
                // Null is stored on failure as well, and TextUtils.isEmpty treats it as empty, so
                // the next call tries again.
                UserSession.advertisingId = adId;
                final String result = adId;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdIdReceived(result);
                    }
                });
            }
        }).start();
    }
}

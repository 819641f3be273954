// Stand-in for Google's advertising id client (com.google.android.gms:play-services-ads-identifier),
// which needs Google Play services on the device. It hands out this device's advertising id: a
// random UUID made on first use and kept in the app's preferences, with ad tracking not limited.
// Tests may set the device's "limit ad tracking" choice, or take Play services away (no id).
// app.util.Helpers and the ad service's AdvertisingIdProvider look these members up by reflection.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    /** Test switches: the device's "limit ad tracking" choice; no Play services on the device. */
    public static boolean limitAdTracking = false;
    public static boolean playServicesMissing = false;

    public static void setShouldSkipGmsCoreVersionCheck(boolean skip) {
    }

    /**
     * No thread check here, while Google's client throws IllegalStateException on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (playServicesMissing) throw new IOException("Google Play services is not available");
        SharedPreferences prefs = context.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}

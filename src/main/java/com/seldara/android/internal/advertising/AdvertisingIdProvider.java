/*
 * Looks up the Play Services advertising-ID client class once in the constructor, keeping null
 * when it is absent, and asks that class to skip its core version check. fetchInfo calls the
 * static getAdvertisingIdInfo through reflection and wraps whatever comes back, possibly null, in
 * AdvertisingIdInfo. That holder resolves getId and isLimitAdTrackingEnabled on the returned
 * object's runtime class, and answers null for the ID and true for limited tracking when the
 * object or a method is missing or a call throws.
 */
package com.seldara.android.internal.advertising;

import android.content.Context;

import com.seldara.android.internal.Logger;

import java.lang.reflect.Method;

/**
 * Fetches the Google Play Services advertising ID through reflection, so GMS
 * is not needed at compile time. Every failure leads to an empty result.
 */
public final class AdvertisingIdProvider {
    private final Context context;
    private final Class gmsIdClient;

    public AdvertisingIdProvider(Context context) {
        // Keeping the application context avoids holding a shorter-lived context, such as an
        // Activity, for as long as this provider lives.
        this.context = context.getApplicationContext();

        Class infoClass;

        try {
            infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (ClassNotFoundException e) {
            infoClass = null;
        }

        gmsIdClient = infoClass;

        // Must run after gmsIdClient is assigned, because setSkipGmsVersionCheck does nothing
        // while that field is null.
        setSkipGmsVersionCheck(true);
    }

    private void setSkipGmsVersionCheck(boolean skip) {
        if (gmsIdClient != null) {
            try {
                gmsIdClient.getMethod("setShouldSkipGmsCoreVersionCheck", boolean.class).invoke(null, skip);
            } catch (Exception e) {
                Logger.logError("Could not setShouldSkipGmsCoreVersionCheck", e);
            }
        }
    }

    public AdvertisingIdInfo fetchInfo() {
        Object gmsInfo = null;
        if (gmsIdClient != null) {
            try {
                // The method is static, so the receiver is null; any reflective or thrown failure
                // is logged and leaves gmsInfo null.
                gmsInfo = gmsIdClient.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            } catch (Exception e) {
                Logger.logError("Could not getAdvertisingIdInfo", e);
            }
        }
        return new AdvertisingIdInfo(gmsInfo);
    }

    public static final class AdvertisingIdInfo {
        private final Object idObject;

        private final Method isLimitTrackingMethod;
        private final Method idMethod;

        private AdvertisingIdInfo(Object idObject) {
            this.idObject = idObject;

            Method isLimitMethod = null;
            Method idMethod = null;

            if (idObject != null) {
                Class<?> infoClass = idObject.getClass();
                try {
                    // If getId is missing after this lookup succeeded, the catch keeps
                    // isLimitMethod set, so the two methods can be present or absent
                    // independently.
                    isLimitMethod = infoClass.getMethod("isLimitAdTrackingEnabled");
                    idMethod = infoClass.getMethod("getId");
                } catch (NoSuchMethodException e) {
                    // gracefully fail here
                }
            }

            isLimitTrackingMethod = isLimitMethod;
            this.idMethod = idMethod;
        }

        public String getId() {
            if (idObject != null && idMethod != null) {
                try {
                    return (String)idMethod.invoke(idObject);
                } catch (Exception e) {
                }
            }

            return null;
        }

        public boolean isLimitAdTrackingEnabled() {
            if (idObject != null && isLimitTrackingMethod != null) {
                try {
                    // A null result fails on unboxing, and the catch below turns that into the
                    // default.
                    return (boolean)isLimitTrackingMethod.invoke(idObject);
                } catch (Exception e) {
                }
            }

            // An unknown state is reported as tracking limited.
            return true;
        }
    }
}

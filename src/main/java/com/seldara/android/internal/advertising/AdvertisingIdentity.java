/*
 * Both the cached advertising answer and the install id are guarded by this object's lock.
 * Concurrent first callers therefore fetch the answer once and create a single id.
 * isAdTrackingEnabled and getAdvertisingId read the same cached answer.
 */
package com.seldara.android.internal.advertising;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldara.android.internal.FileUtils;

import java.util.UUID;

/**
 * The advertising id and tracking consent, read once from AdvertisingIdProvider off the main
 * thread, and the SDK's own install id, made once and kept in preferences.
 */
public final class AdvertisingIdentity {
    private final Context context;
    private final AdvertisingIdProvider provider;
    private AdvertisingIdProvider.AdvertisingIdInfo info;

    public AdvertisingIdentity(Context context) {
        this.context = context.getApplicationContext();
        provider = new AdvertisingIdProvider(context);
    }

    private synchronized AdvertisingIdProvider.AdvertisingIdInfo info() {
        // The fetch runs while holding the lock, so any other caller waits for that one answer.
        if (info == null) info = provider.fetchInfo();
        return info;
    }

    public boolean isAdTrackingEnabled() {
        // Inverts the limit flag: enabled means the user has not asked to limit ad tracking.
        return !info().isLimitAdTrackingEnabled();
    }

    public String getAdvertisingId() {
        return info().getId();
    }

    public synchronized String getUid() {
        FileUtils.beforeDiskAccess();
        SharedPreferences prefs = context.getSharedPreferences("seldara_identity", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            // The first call stores a random UUID with apply, which writes in the background;
            // later calls read it back, so the id stays the same for as long as the preferences
            // are kept.
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}

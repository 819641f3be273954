package com.seldara.android.internal;

import android.content.Context;

import com.game.cash.rewards.R;

/** The app's id at the ad service, set in values/adservice.xml. */
public final class AppInfo {
    public final int appId;

    private AppInfo(int appId) {
        this.appId = appId;
    }

    public static AppInfo get(Context context) {
        // The resource is read on every call; a missing resource throws
        // Resources.NotFoundException.
        return new AppInfo(context.getResources().getInteger(R.integer.adservice_app_id));
    }
}

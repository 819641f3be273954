/*
 * Reads the app's package revision and version and the display size and density once, when get
 * builds the object. The device name, time zone and carrier are read again on each call through
 * the kept application context. If the package manager does not find the package, an empty
 * PackageInfo is used, so the revision becomes "0" and the version null instead of the constructor
 * failing.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.TimeZone;

/** The app's package and the device's screen, name, time zone and carrier. */
public final class DeviceInfo {
    private final Context context;
    public final String packageName;
    public final String packageRevision;
    public final String appVersion;
    public final int displayWidth;
    public final int displayHeight;
    public final float displayDensity;

    private DeviceInfo(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity
        // alive for as long as this object lives.
        this.context = context.getApplicationContext();
        packageName = context.getPackageName();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = new PackageInfo();
        }
        packageRevision = Integer.toString(info.versionCode);
        appVersion = info.versionName;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        displayDensity = metrics.density;
    }

    public static DeviceInfo get(Context context) {
        return new DeviceInfo(context);
    }

    /** The name the user gave the device, else its model. */
    public String getDeviceName() {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return name != null ? name : Build.MODEL;
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getCarrierName() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives an empty string, not null, when the device has no telephony service.
        return telephony != null ? telephony.getNetworkOperatorName() : "";
    }
}

package sdk.core.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Whether this device can run the SDK, and the device facts that requests carry.
 */
public final class Devices {

    /** The facts of the last context prepared, read when a request asks for device info. */
    public static volatile Devices current;

    public final String osVersion;
    public final String model;
    public final String language;

    private Devices(Context context) {
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        // Read once, from the default locale at creation; a later locale change needs a new
        // instance.
        language = Locale.getDefault().getLanguage();
    }

    public static boolean isSupportedDevice() {
        // API level 14 (Ice Cream Sandwich) or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static Devices forContext(Context context) {
        // Each call replaces current; volatile makes the new instance visible to other threads.
        current = new Devices(context.getApplicationContext());
        return current;
    }
}

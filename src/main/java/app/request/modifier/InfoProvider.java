/*
 * Reads the app's package name, and through the package manager its version name, once at
 * construction, for ConfigModifier to add to each request.
 */
package app.request.modifier;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package name and version, which the requests carry.
 */
public final class InfoProvider {

    public final String packageName;
    public final String appVersion;

    public InfoProvider(Context context) {
        packageName = context.getPackageName();
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves appVersion null.
            version = null;
        }
        appVersion = version;
    }
}

/*
 * Supplies the log tag and the User-Agent header used by the request classes; the header combines
 * the app's label, an SDK marker with the platform, and a readable device name.
 */
package offerwall.network.tasks;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import javax.net.ssl.HttpsURLConnection;

import app.utils.ResourceUtils;

public class RequestBase {

    /**
     * Built per instance from the runtime class, so an AdscendClient logs under its own simple
     * name with the ResourceUtils prefix.
     */
    public String logTag = ResourceUtils.withPrefix(getClass().getSimpleName());

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves the rest as is. A
     * leading non-letter does not use up the flag, so "acme (x1)" becomes "Acme (X1)". Null or
     * empty input is returned unchanged.
     */
    public static String capitalizeWords(String str) {

        if (TextUtils.isEmpty(str))
            return str;

        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        String result = "";


        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                result += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            result += c;
        }

        return result;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer, the model is used alone so the name
        // is not repeated; otherwise manufacturer "acme" and model "X1" give "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            return "HTC " + model;
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    public void setUserAgent(Context context, HttpsURLConnection connection){

        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = context.getPackageManager();

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {}
        // Falls back to Unknown when the package lookup fails. With isUnity set the platform label
        // becomes Android-UNITY; otherwise the header reads like "MyApp Adscend-SDK (Android/Acme
        // X1)".
        final String name = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");


        if(AdscendClient.isUnity){
            connection.setRequestProperty("User-Agent", String.format("%s Adscend-SDK (%s/%s)", name,"Android-UNITY", getDeviceName()));

        }

        else{
            connection.setRequestProperty("User-Agent", String.format("%s Adscend-SDK (%s/%s)", name,"Android", getDeviceName()));

        }

        Log.d(logTag, "User-Agent: " + connection.getRequestProperty("User-Agent"));

    }

}

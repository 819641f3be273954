// Stand-in for AdColony's logger and its outlined string joins (com.adcolony:sdk, obfuscated
// t.d.a.a.a; not served here): K logs to logcat, p and h build the message.
package t.d.a.a;

import android.util.Log;

public class a {

    public static void K(int level, int type, String message, boolean toDisk) {
        Log.println(type == 0 ? Log.ERROR : Log.INFO, "AdColony", message);
    }

    public static String p(String first, String second) {
        return first + second;
    }

    public static String h(String message) {
        return message;
    }
}

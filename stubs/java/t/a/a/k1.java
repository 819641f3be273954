// Stand-in for AdColony's configure rate limit (com.adcolony:sdk, obfuscated t.a.a.k1; not served
// here): a(...) is true when the previous configuration attempt was less than 5 seconds ago.
package t.a.a;

import android.os.SystemClock;

public class k1 {
    private static long lastAttempt = -1;

    public static boolean a(int type, Runnable callback) {
        long now = SystemClock.elapsedRealtime();
        if (lastAttempt >= 0 && now - lastAttempt < 5000) return true;
        lastAttempt = now;
        return false;
    }
}

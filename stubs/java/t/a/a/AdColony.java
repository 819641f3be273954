// Stand-in for AdColony's entry (com.adcolony:sdk AdColony, in the obfuscated package t.a.a; not
// served here): the reward listener and the interstitial request of a zone. A request fills at
// once; showing plays nothing and hands the reward listener the reward, as a watched video does.
// Callbacks come on the main thread.
package t.a.a;

import android.os.Handler;
import android.os.Looper;

public class AdColony {
    static n rewardListener;

    public static void setRewardListener(n listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId));
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

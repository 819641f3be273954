// Stand-in for AdColony's filled interstitial (com.adcolony:sdk, in t.a.a; not served here): show
// plays nothing and hands the reward listener the reward.
package t.a.a;

public class AdColonyInterstitial {
    public final String zoneId;

    AdColonyInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Always rewards, for any zone and at once; AdColony rewards only finished views of rewarded
     * zones.
     */
    public boolean show() {
        final n listener = AdColony.rewardListener;
        if (listener != null) {
            AdColony.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(new m());
                }
            });
        }
        return true;
    }
}

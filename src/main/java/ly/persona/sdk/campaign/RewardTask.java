/*
 * Sets the ad's volatile rewarded flag; ImpressionFinishTask runs it on the main thread after a
 * positive reward check.
 */
package ly.persona.sdk.campaign;

public class RewardTask implements Runnable {

    public final BaseAd ad;

    public RewardTask(BaseAd ad) {

        this.ad = ad;
    }

    @Override
    public void run() {
        try {
            ad.rewarded = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

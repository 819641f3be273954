package ly.persona.sdk.campaign;

public class AdRunnable implements Runnable {

    public final BaseAd ad;

    public AdRunnable(BaseAd ad) {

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

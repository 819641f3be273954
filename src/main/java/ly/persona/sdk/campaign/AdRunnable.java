package ly.persona.sdk.campaign;

public class AdRunnable implements Runnable {

    public final BaseAd ad;

    public AdRunnable(BaseAd ad) {

        this.ad = ad;
    }

    @Override
    public void run() {
        try {
            // Nothing to notify
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

package ly.persona.sdk.campaign;

import android.util.Log;

public abstract class AdBase<T, L> {
    public volatile boolean shown;
    public volatile boolean loaded;
    public volatile boolean active;
    public volatile String campaignId;

    public String getAdUrl() {
        return null;
    }

    public abstract boolean isReady();

    public void logTest(String message) {
        if (SdkComponents.getInstance().testMode) {
            Logger.logLongMessage("TEST MODE", message);
        }
    }

    public void logError(Throwable t) {
        Log.e("AdSdk", t.getMessage(), t);
    }

    public void setActive(boolean value) {
        active = value;
    }
}

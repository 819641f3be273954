/*
 * Shared state and defaults for an ad: volatile flags and ids that the main thread and background
 * tasks both read and write, plus logging helpers. The content methods return null or false here,
 * and isReady is left to subclasses.
 */
package ly.persona.sdk.campaign;

import android.util.Log;

import ly.persona.sdk.model.PersonaError;

public abstract class AdBase<T, L> {
    public volatile boolean shown;
    public volatile boolean loaded;
    public volatile boolean active;
    public volatile String campaignId;
    public volatile String placementId;
    public volatile boolean loading;
    public volatile boolean autoShow;
    public volatile boolean rewarded;

    public String getHtml() {
        return null;
    }

    public boolean isAvailable() {
        return false;
    }

    public void setAutoShow(boolean value) {
        autoShow = value;
    }

    public void preload() {
    }

    /**
     * Only logs through Logger; the error is not rethrown or handed to any listener.
     */
    public void notifyError(PersonaError error) {
        Logger.error("AdSdk", error.getMessage(), error.getCause());
    }

    public void log(String message) {
        Logger.logInfoWithTag("AdSdk", message);
    }

    public String getAdUrl() {
        return null;
    }

    public abstract boolean isReady();

    /**
     * Writes only while the SDK's test mode flag is set.
     */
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

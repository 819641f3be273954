/*
 * Process-wide SDK state: the app context and key kept in statics, an instance whose presence
 * marks the SDK as initialized, and the tasks that run initialization. InitTask calls the
 * components' init and reports failure through the callback when no init response was kept.
 * Otherwise it pre-caches the video placements and reports success.
 */
package ly.persona.sdk.campaign;

import android.content.Context;

import java.util.List;

import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.util.FileUtils;

public final class SdkState {
    public static final AppInfo config = new AppInfo();
    public static volatile SdkState instance;

    /**
     * Sets the shared statics only; it does not assign instance, so isInitialized stays false
     * until instance is set.
     */
    public SdkState(Context context, String appKey) {
        appContext = context.getApplicationContext();
        config.appKey = appKey;
    }

    public static Context appContext;

    /**
     * Starts loading for each placement typed rewarded_video or video_interstitial in the last
     * init response and skips every other type. A null response or an empty list does nothing. A
     * placement with a null type makes the string switch throw, which ends the loop and is
     * reported through logError.
     */
    public static void preCacheAds() {
        try {
            InitResponse response = SdkComponents.getInstance().lastResponse;
            List<InitResponse.Placement> initPlacements = response != null ? response.placements : null;
            if (FileUtils.isNotEmpty(initPlacements)) {
                for (InitResponse.Placement p : initPlacements) {
                    switch (p.type) {
                        case "rewarded_video":
                        case "video_interstitial":
                            CampaignAd.getInstance(p.id).loadAd(1);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable t) {
            SdkComponents.getInstance().handler.logError(t, "Can't preCache ads after initialization");
        }
    }

    /**
     * Logs an error each time it returns false.
     */
    public static boolean isInitialized() {
        if (instance == null) {
            Logger.logError("You should initialize sdk first.");
            return false;
        }
        return true;
    }

    public interface Callback {
        void onSuccess();

        void onError(Throwable t);
    }

    /**
     * Run off the main thread once the instance is set: init, then the video placements' pre-cache.
     */
    public static final class InitTask implements Runnable {
        public final Callback callback;

        public InitTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            SdkComponents.getInstance().init();
            if (SdkComponents.getInstance().lastResponse == null) {
                // A null callback is allowed; the failure is then silent.
                if (callback != null) {
                    callback.onError(new PersonaError(1, "Initialization failed"));
                }
                return;
            }
            preCacheAds();
            // Runs the ready task inline, so onSuccess is called on the thread that runs InitTask.
            new ReadyTask(callback).run();
        }
    }

    /**
     * Tells the callback that the sdk is ready; posted on the main thread when it already is.
     */
    public static final class ReadyTask implements Runnable {
        public final Callback callback;

        public ReadyTask(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

}

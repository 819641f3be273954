/*
 * Runs as the initialization task that SdkCore.initialize submits to the Store. If the current app
 * state has a token, it fetches the remote config and saves it on the configuration. It then
 * starts the adapters with the activity and returns the starter's result. On a missing activity or
 * a failed fetch it returns FALSE.
 */
package sdk.core;

import android.app.Activity;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import sdk.common.utils.StringUtils;
import sdk.core.mediation.AdapterStarter;
import app.network.operations.RemoteConfigFetcher;
import sdk.core.util.Logger;
import app.network.utils.RemoteConfig;

public final class InitTask implements Callable {


    public final SdkCore sdkCore;

    /**
     * May be null, because SdkCore passes the value of a WeakReference.
     */
    public final Activity activity;

    public InitTask(final SdkCore sdkCore, final Activity activity) {
        this.sdkCore = sdkCore;
        this.activity = activity;
    }

    @Override
    public final Object call() throws Exception {

        RemoteConfig remoteConfig = null;

        try {
            // With an empty or null token no fetch happens, and the adapters start with a null
            // remoteConfig.
            if (StringUtils.isNotEmpty(SdkCore.getConfig().appState.token)) {
                final Future<RemoteConfig> remoteConfigTask = RemoteConfigFetcher.fetch(SdkCore.getConfig().appState, sdkCore.appContext);
                // get blocks this worker thread until the fetch ends. A failure in the fetch
                // surfaces as an ExecutionException.
                remoteConfig = remoteConfigTask.get();
                SdkCore.getConfig().remoteConfig=remoteConfig;
            }

            if (activity != null) {
                return AdapterStarter.instance.start(activity, remoteConfig);
            } else {
                Logger.debug("Fyber", "The activity might have been closed. Remote Configs will " +
                        "not be fetched and adapters will not be started");
            }
        } catch (InterruptedException e) {
            // Interruption and fetch failure are only logged. Other exceptions propagate to the
            // caller's Future.
            Logger.error("Fyber", "Something went wrong during the initialization process, Mediation might not work correctly: " + e.getMessage());
        } catch (ExecutionException e) {
            Logger.error("Fyber", "Something went wrong during the initialization process, Mediation might not work correctly: " + e.getMessage());
        }

        return Boolean.FALSE;
    }
}

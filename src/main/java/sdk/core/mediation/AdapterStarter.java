package sdk.core.mediation;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.network.utils.RemoteConfig;
import sdk.core.util.Logger;

/**
 * Starts the mediation adapters (bundles) that the app integrates, each with the settings that the
 * remote configuration holds for its network.
 */
public final class AdapterStarter {

    public static final AdapterStarter instance = new AdapterStarter();

    /**
     * A mediation adapter: it starts its network's SDK with the network's settings.
     */
    public interface Adapter {
        boolean start(Activity activity, Map<String, Object> settings);
    }

    /** The adapters integrated in the app, by network name. */
    public final Map<String, Adapter> adapters = new ConcurrentHashMap<>();

    /**
     * Starts the adapter of every network in the configuration.
     *
     * @return TRUE when every configured network had an adapter and it started.
     */
    public Object start(Activity activity, RemoteConfig remoteConfig) {
        // A null configuration counts as no networks, so nothing starts and the result is TRUE.
        Map<String, Map<String, Object>> configs = remoteConfig != null
                ? remoteConfig.mediationConfigs : Collections.<String, Map<String, Object>>emptyMap();
        boolean allStarted = true;
        // A missing or failed adapter does not end the loop: every configured network is still
        // tried, and the result is TRUE only if none failed.
        for (Map.Entry<String, Map<String, Object>> entry : configs.entrySet()) {
            // Adapters are looked up by the exact network name, so one registered under another
            // key counts as missing.
            Adapter adapter = adapters.get(entry.getKey());
            if (adapter == null) {
                Logger.info("AdapterStarter", "Missing bundle: " + entry.getKey());
                allStarted = false;
            } else if (adapter.start(activity, entry.getValue())) {
                Logger.info("AdapterStarter", "Started bundle: " + entry.getKey());
            } else {
                Logger.info("AdapterStarter", "Bundle not started: " + entry.getKey());
                allStarted = false;
            }
        }
        // Returned boxed as a Boolean.
        return allStarted;
    }
}

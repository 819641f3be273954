package app.network.utils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's remote configuration: the settings of each mediated network, and whether rewarded
 * video uses SSL.
 */
public final class RemoteConfig {

    /**
     * Starts empty rather than null, so readers never need a null check.
     */
    public Map<String, Map<String, Object>> mediationConfigs = Collections.emptyMap();
    public boolean useSslForRewardedVideo = true;

    /**
     * Reads "mediationConfigs": an object with one object of settings per network name.
     */
    public static Map<String, Map<String, Object>> parseMediationConfigs(JSONObject json) {
        Map<String, Map<String, Object>> configs = new HashMap<>();
        // A missing or non-object "mediationConfigs" gives an empty map, not an error.
        JSONObject networks = json.optJSONObject("mediationConfigs");
        if (networks != null) {
            for (Iterator<String> names = networks.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject settings = networks.optJSONObject(name);
                Map<String, Object> values = new HashMap<>();
                // A network whose value is not an object still gets an entry, with no settings.
                if (settings != null) {
                    for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        // opt keeps each value as its JSON type (nested object, array or
                        // JSONObject.NULL); nothing is converted.
                        values.put(key, settings.opt(key));
                    }
                }
                configs.put(name, values);
            }
        }
        return configs;
    }
}

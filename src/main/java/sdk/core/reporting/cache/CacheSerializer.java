package sdk.core.reporting.cache;

import org.json.JSONArray;

import java.util.Collection;

/**
 * Turns the cache entries into the JSON array text kept in the "FyberCacheStorage" preferences.
 */
public final class CacheSerializer {

    public static String serialize(Collection<String> entries) {
        // Entries keep the collection's iteration order.
        return new JSONArray(entries).toString();
    }
}

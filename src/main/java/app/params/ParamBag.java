package app.params;

import java.util.HashMap;
import java.util.Map;

import sdk.common.utils.StringUtils;
import app.request.modifier.ParamStore;
import app.sdk.util.ReadOnlyMap;

/**
 * Represents a bag that holds parameters that can be added on a per-request basis.
 */
public final class ParamBag implements ParamStore {

    /**
     * Only created on the first store with a non-empty key, so both maps stay null until then and
     * readers must check for null.
     */
    public Map<String, Object> values;
    /**
     * Set together with values as a view over the same map, so it reflects every later store.
     */
    public Map<String, String> stringValues;

    @Override
    public final ParamStore put(final String key, final Object value) {
        // Empty keys are dropped silently by store, yet this instance is still returned for
        // chaining.
        this.store(key, value);

        return this;
    }

    @Override
    public final <T> T getOrDefault(final String key, final Class<T> type, T defValue) {
        // A stored value of the wrong type is treated like a missing one, so the default is
        // returned in both cases.
        T value = this.getOfType(key, type);

        if (value != null) {
            return value;
        }

        return defValue;
    }

    /**
     * Stores a value associated with the specified key.
     *
     * @param key   Non-empty key to use to store the value.
     * @param value The value to store.
     */
    public final ParamBag store(final String key, final Object value) {
        // A null or empty key is ignored rather than rejected, and nothing is stored.
        if (StringUtils.isNotEmpty(key)) {
            if (this.values == null) {
                // on first use, initialize the map(s)
                HashMap<String, Object> map = new HashMap<>();
                this.values = map;
                this.stringValues = new ReadOnlyMap(map);
            }

            // An existing entry under the same key is replaced; a null value is stored as is.
            this.values.put(key, value);
        }

        return this;
    }

    /**
     * Gets a previously stored value of given type, identified by the specified key.
     *
     * @param key  Key to use to look up the value.
     * @param type The expected type of value to get.
     * @param <T>  The generic type of the expected value.
     * @return The value of specified type stored under the provided key if it exists; null if the key
     * doesn't exist or if the type doesn't match what's expected.
     */
    public final <T> T getOfType(final String key, final Class<T> type) {
        if (StringUtils.isNotEmpty(this.values)) {
            Object value = this.values.get(key);

            // isAssignableFrom accepts subclasses too, so asking for Object returns any non-null
            // value.
            if (value != null && type.isAssignableFrom(value.getClass())) {
                return type.cast(value);
            }
        }

        return null;
    }

    @Override
    public final <T> T get(final String key) {
        Map<String, Object> map = this.values;

        if (map != null) {
            // Unchecked cast: a wrong expected type fails later at the caller's assignment, not
            // here.
            return (T) map.get(key);
        }

        return null;
    }

}

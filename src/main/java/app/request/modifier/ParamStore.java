package app.request.modifier;

/**
 * Represents a bag that holds parameters that can be added on a per-request basis.
 */
public interface ParamStore {

    /**
     * Stores a value associated with the specified key.
     *
     * @param key   Non-empty key to use to store the value.
     * @param value The value to store.
     */
    ParamStore put(final String key, final Object value);

    /**
     * Gets a previously stored value identified by the specified key.
     *
     * @param key Key to use to look up the value.
     * @param <T> The generic type of the expected value.
     * @return The value stored under the provided key if it exists; null otherwise.
     */
    <T> T get(final String key);

    /**
     * Gets a previously stored value of given type, identified by the specified key.
     *
     * @param key  Key to use to look up the value.
     * @param type The expected type of value to get.
     * @param <T>  The generic type of the expected value.
     * @return The value of specified type stored under the provided key if it exists; the default
     * value if the key doesn't exist or if the type doesn't match what's expected.
     */
    <T> T getOrDefault(final String key, final Class<T> type, T def);

}

package sdk.core.request.modifier.adapters;

/**
 * Decides whether a cached response may still be served for the given request parameters.
 */
public interface CacheValidator<P> {

    /**
     * False means the response must not be served for these parameters.
     */
    boolean isValid(CachedResponse response, P params);
}

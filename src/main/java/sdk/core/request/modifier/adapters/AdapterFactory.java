package sdk.core.request.modifier.adapters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.request.modifier.RequestParams;

/**
 * The cache of request results: each result is kept under its request's cache key, and the
 * validators decide whether a kept result may be served again.
 */
public final class AdapterFactory {

    public final Map<String, CachedResponse> responses = new ConcurrentHashMap<>();
    public final List<CacheValidator> validators;

    /**
     * The builder's list is shared, not copied, so validators added to the builder later apply
     * here too.
     */
    public AdapterFactory(Builder builder, byte flags) {
        this.validators = builder.validators;
    }

    public void storeResponse(Object result, RequestParams params, int resultCode) {
        // A later result under the same cache key replaces the earlier one; ConcurrentHashMap
        // rejects a null key.
        responses.put(params.getCacheKey(), new CachedResponse(result, resultCode, params));
    }

    public static final class Builder {
        public final List<CacheValidator> validators = new ArrayList<>();
    }
}

package sdk.core.request.modifier.adapters;

import app.request.modifier.RequestParams;

/**
 * A request result kept in the cache, with the parameters of the request that produced it.
 */
public final class CachedResponse {

    /**
     * Responses start active; clearing this makes BaseAdapter and its subclasses reject them.
     */
    public boolean active = true;
    /**
     * Starts at zero.
     */
    public int serveCount;
    public final int resultCode;
    public final Object payload;
    public final RequestParams params;

    public CachedResponse(Object payload, int resultCode, RequestParams params) {
        this.payload = payload;
        this.resultCode = resultCode;
        this.params = params;
    }
}

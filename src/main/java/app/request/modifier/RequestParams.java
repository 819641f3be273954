package app.request.modifier;

import java.util.Map;
import java.util.TreeMap;

import app.params.ParamBag;

/**
 * The options of one request: values that the requester and the modifiers store (format,
 * tracking key, transaction...), the parameters that go to the server, and its id.
 */
public final class RequestParams {

    public final ParamBag values = new ParamBag();
    /** The request's own parameters, sent to the server as they are. */
    public final Map<String, String> params = new TreeMap<>();
    public String uuid;
    public String apiKey;
    public boolean cacheable;

    public RequestParams store(String key, Object value) {
        values.store(key, value);
        return this;
    }

    public <T> T get(String key) {
        return values.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** Each dispatch is a new request, so it gets a new id. */
    public void onDispatch() {
        uuid = null;
    }

    /** Requests of one format with the same parameters share their cached result. */
    public String getCacheKey() {
        // TreeMap lists keys in sorted order, so equal parameters give the same key whatever order
        // they were added in, e.g. "BANNER{a=1, b=2}". A null format gives a "null" prefix.
        return String.valueOf((Object) get("AD_FORMAT")) + params;
    }
}

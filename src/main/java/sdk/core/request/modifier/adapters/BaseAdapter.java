package sdk.core.request.modifier.adapters;

import app.params.ParamBag;

/**
 * Accepts a cached response while it is active. The configuration keeps it, with the adapters
 * that extend it, in its list of adapters.
 */
public class BaseAdapter implements CacheValidator<ParamBag> {

    @Override
    public boolean isValid(CachedResponse response, ParamBag params) {
        // The parameters are ignored: only the active flag decides, so clearing it stops the
        // response being served.
        return response.active;
    }
}

package app.request.modifier;

import java.util.HashMap;
import java.util.Map;

import sdk.common.utils.StringUtils;
import app.sdk.util.NetworkRequest;

/**
 * Represents a particular request, holding its builder, extra headers and request-specific information.
 */
public final class RequestContext {

    public NetworkRequest builder;
    /**
     * Every modifier that is applied writes into this same map, so a header set twice keeps the
     * last value.
     */
    public Map<String, String> headers = new HashMap<>(3);
    public String requestId;
    public boolean optedOut;

    public RequestContext(final NetworkRequest builder) {
        this.builder = builder;
    }

    /**
     * Gets a unique request ID that can be used for uniquely identifying this request. If the ID hasn't
     * been generated yet, it is generated here.
     *
     * @return A unique ID for this request.
     */
    public final String getRequestId() {
        // The id is created lazily and once; later calls return the same value until requestId is
        // cleared.
        if (StringUtils.isEmpty(this.requestId)) {
            this.requestId = this.builder.generateId();
        }

        return this.requestId;
    }

}

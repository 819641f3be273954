package app.network.operations;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.network.utils.HttpRequest;
import app.network.utils.NetworkUtils;
import app.sdk.util.NetworkRequest;
import sdk.common.utils.StringUtils;
import sdk.core.SdkCore;

/**
 * Sends the event of its builder to the tracking route as the "event", "type" and "category"
 * parameters; the result tells whether the server took it. Without a route nothing is sent.
 */
public abstract class NetworkOperationBase extends BaseOperation {

    public final String trackingKey;

    public NetworkOperationBase(Builder builder) {
        // The URL is built before the route is checked. An empty route is stopped only later, by
        // shouldExecute.
        super(new NetworkRequest(NetworkUtils.buildUrl(builder.trackingKey), SdkCore.getConfig().appState));
        trackingKey = builder.trackingKey;
        request.addParam("event", builder.event.name());
        request.addParam("type", builder.getType());
        request.addParam("category", builder.getCategory());
        // Device details are added to every tracking request.
        request.includeDeviceInfo = true;
    }

    @Override
    public boolean shouldExecute() {
        // A null or empty key means nothing is sent.
        return StringUtils.isNotEmpty(trackingKey);
    }

    @Override
    public Boolean parseResponse(HttpRequest caller) {
        // Only 200 counts as taken, so another 2xx such as 204 gives false.
        return caller.code == HttpURLConnection.HTTP_OK;
    }

    @Override
    public Boolean onError(IOException e) {
        // A network failure reports false instead of throwing.
        return Boolean.FALSE;
    }
}

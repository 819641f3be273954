/*
 * Runs one HTTP request and turns its response into a value of type V, either as a Callable that
 * returns that value or as a Runnable that discards it. execute first asks shouldExecute, then
 * takes the URL from the request when none was set, sends it through HttpRequest with the shared
 * headers, and hands the finished caller to the subclass's parseResponse. An IOException is logged
 * and routed to onError in both entry points, but the two entry points treat its value and other
 * exceptions differently.
 */
package app.network.operations;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import sdk.common.utils.StringUtils;
import app.network.utils.HttpRequest;
import sdk.core.util.Logger;
import app.sdk.util.NetworkRequest;

/**
 * Base class for standard network operations<br/>
 * Implementations should define the flow of the operation itself<br/>
 */

public abstract class NetworkOperation<V> implements Runnable, Callable<V> {
    public String url;
    public Map<String, String> headers;
    public NetworkRequest request;

    public NetworkOperation(NetworkRequest request) {
        this.request = request;
    }

    public NetworkOperation(NetworkRequest request, Map<String, String> headers) {
        this(request);
        this.headers = headers;
    }

    @Override
    public V call() throws Exception {
        // Stays null when shouldExecute declines, so callers of call must accept a null result.
        V res = null;
        try {
            res = execute();
        } catch (IOException e) {
            logError(e);
            res = onError(e);
        }
        return res;
    }

    @Override
    public void run() {
        // Because run cannot throw or return, onError's value is dropped here and every other
        // exception is only logged.
        try {
            execute();
        } catch (IOException e) {
            logError(e);
            onError(e);
        } catch (Exception e) {
            logError(e);
        }
    }

    public final V execute() throws Exception {
        V result = null;

        if (shouldExecute()) {
            // A URL assigned before execution wins; only an empty one is replaced, and the
            // replacement is stored, so a second execution reuses it.
            if (StringUtils.isEmpty(url)) {
                url = request.getUrl();
            }

            Logger.info(getTag(), "sending request to " + url);

            HttpRequest caller = new HttpRequest(url);
            caller.setHeaders(headers);

            caller.send();

            result = parseResponse(caller);
        }

        return result;
    }

    public abstract V parseResponse(HttpRequest caller) throws Exception;

    public boolean shouldExecute() {
        return true;
    }

    public abstract V onError(IOException e);

    public abstract String getTag();

    private void logError(Exception e) {
        Logger.error(getTag(), "An error occurred", e);
    }

}

/*
 * Downloads the content at url as a String when called, and returns null if the request fails with
 * an IOException.
 */
package app.network.operations;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.network.utils.HttpRequest;
import sdk.core.util.Logger;
import app.network.utils.NetworkCall;

/**
 * An operation used to retrieve the content of a remote file.
 */
public final class RemoteFileOperation implements Callable {
    private static final String TAG = "RemoteFileOperation";
    public String url;

    public RemoteFileOperation(String url) {
        this.url = url;
    }

    @Override
    public final Object call() throws Exception {
        String response = null;
        try {
            NetworkCall<HttpRequest, String> call = new HttpRequest(url);
            call.send();
            response = call.getResult();
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return response;
    }
}

package app.request.modifier;

import sdk.core.Configuration;
import sdk.core.SdkCore;
import app.request.RequestCallback;
import app.request.RequestError;
import app.sdk.util.Task;

/**
 * Implementation of non-abstract methods of this handler class. A specialized handler just needs to
 * provide any specialized behavior specific to that type.
 *
 * @param <U> The generic type of renderable object returned by the request.
 * @param <V> The generic type of renderable object making up alternate results (if any).
 */
@SuppressWarnings("unchecked")
public abstract class ResponseHandler<U, V> {

    public final Class<? extends RequestCallback>[] callbackTypes;
    public RequestCallback callback;
    public RequestParams params;

    @SafeVarargs
    public ResponseHandler(final Class<? extends RequestCallback>... callbackTypes) {
        // The array is kept as given and decides which callbacks dispatch accepts; no types means
        // none pass.
        this.callbackTypes = callbackTypes;
    }

    /**
     * When the request results in a failure, the owner agent calls this method to report the error.
     *
     * @param error The error that occurred.
     */
    public final void reportError(final RequestError error) {
        Task task = new Task() {
            @Override
            public final void execute() {
                // The callback is read when the task runs on the main thread, not when the error
                // is reported.
                callback.onError(error);
            }
        };

        Configuration.runOnMainThread(task);
    }

    /**
     * Stores the result in the cache if the request allows it, then hands it to
     * {@link #onSuccess(Object)} on the main thread.
     *
     * @param result The raw result returned by the server.
     */
    public final void dispatchResult(final U result) {
        // Throws NullPointerException if params was never set, which only the dispatch task does.
        if (this.params.cacheable) {
            // the new ad must be held in the cache store
            SdkCore.getConfig().adapterFactory.storeResponse(result, this.params, 0);
        }

        Task task = new Task() {
            @Override
            public final void execute() {
                // dispatchResult never calls onAlternateResult; only cached results with code 1
                // reach it.
                onSuccess(result);
            }
        };

        Configuration.runOnMainThread(task);
    }

    /**
     * Called after a request has succeeded, with the raw response it has returned.
     *
     * @param result The raw result returned by the server.
     */
    public abstract void onSuccess(final U result);

    /**
     * Called after a request has succeeded, with the raw <i>alternate</i> response it has returned.
     *
     * @param result The raw result returned by the server.
     */
    public abstract void onAlternateResult(final V result);

}

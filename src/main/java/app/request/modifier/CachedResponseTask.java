package app.request.modifier;

import app.request.RequestError;
import sdk.core.request.modifier.adapters.CachedResponse;
import app.sdk.util.Task;

/**
 * An implementation of a task that dispatches result from cached response.
 */
public final class CachedResponseTask extends Task {

    public final ResponseHandler handler;
    public final CachedResponse response;

    public CachedResponseTask(final ResponseHandler handler, final CachedResponse response) {
        this.handler = handler;
        this.response = response;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        // Code 0 is the main result, 1 the alternate one, and any other value becomes an error.
        switch (response.resultCode) {
            case 0:
                // this is the main result being sent up...
                handler.onSuccess(response.payload);
                break;

            case 1:
                // this is the alternate result being sent up, so notify accordingly...
                handler.onAlternateResult(response.payload);
                break;

            default: {
                // unknown result code
                // Called directly with no hop to the main thread, so it runs on whatever thread
                // executes this task.
                handler.callback.onError(RequestError.UNKNOWN_ERROR);
                break;
            }
        }
    }

}

package app.request;

import android.content.Context;

import java.util.Iterator;

import sdk.core.Configuration;
import sdk.core.SdkCore;
import app.sdk.ad.tracking.ContainerEvent;
import app.request.modifier.CachedResponseTask;
import app.request.modifier.RequestParams;
import app.request.modifier.ResponseHandler;
import sdk.core.request.modifier.adapters.AdapterFactory;
import sdk.core.request.modifier.adapters.CacheValidator;
import sdk.core.request.modifier.adapters.CachedResponse;
import app.sdk.task.container.ContainerJob;
import app.sdk.task.container.events.EventJob;
import sdk.core.util.Devices;
import sdk.core.util.Logger;
import app.sdk.util.Task;

/**
 * The base class of specific request agents. The main implementation of this class is responsible
 * for dispatching any request specific to this type.
 *
 * @param <T> The generic type of each specialized request agent implementing this class.
 */
public abstract class RequestController<T> {

    public RequestParams params;
    public ResponseHandler handler;

    public RequestController(final RequestCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null");
        }

        // Called from the constructor, so a subclass's createHandler and prepare run before its
        // own fields are initialized.
        ResponseHandler handler = this.createHandler();
        handler.callback = callback;
        this.handler = handler;

        // Created before prepare so that prepare can fill in the parameters.
        this.params = new RequestParams();

        this.prepare();
    }

    public final void dispatch(final Context context) {
        // Each failed check reports exactly one error and no task is queued.
        boolean ok = true;

        if (context == null) {
            this.handler.reportError(RequestError.NULL_CONTEXT_REFERENCE);
            ok = false;
        } else if (!Devices.isSupportedDevice()) {
            // device doesn't support the SDK?
            this.handler.reportError(RequestError.DEVICE_NOT_SUPPORTED);
            ok = false;
        } else if (!SdkCore.getConfig().isAppStateSet()) {
            this.handler.reportError(RequestError.SDK_NOT_STARTED);
            ok = false;
        } else {
            // the callback must be an instance of one of the types the handler accepts
            ResponseHandler handler = this.handler;
            boolean validCallback = false;

            if (handler.callback != null) {
                // An empty callbackTypes array never matches, so every dispatch then reports a
                // callback mismatch.
                for (Class<?> type : handler.callbackTypes) {
                    if (type.isAssignableFrom(handler.callback.getClass())) {
                        validCallback = true;
                        break;
                    }
                }
            }

            if (!validCallback) {
                this.handler.reportError(RequestError.MISMATCH_CALLBACK_TYPE);
                ok = false;
            }
        }

        if (ok) {
            Task task = new Task() {
                @Override
                public final void execute() {
                    // initialize the task handler for this task...
                    handler.params = params;
                    params.onDispatch();

                    // see if there's a cached response to serve up
                    AdapterFactory factory = SdkCore.getConfig().adapterFactory;
                    CachedResponse response = factory.responses.get(params.getCacheKey());

                    // An inactive entry is treated like a missing one and the request goes to the
                    // network.
                    if (response != null && response.active) {
                        Logger.log("RequestAgent", "There's a cached response, checking its validity...");

                        // every validator must accept the cached response
                        Iterator<CacheValidator> iterator = factory.validators.iterator();
                        boolean valid = true;

                        // Stops at the first rejecting validator; with no validators, any active
                        // entry is served.
                        while (iterator.hasNext()) {
                            if (!iterator.next().isValid(response, params)) {
                                valid = false;
                                break;
                            }
                        }

                        if (valid) {
                            response.serveCount++;
                            Logger.log("RequestAgent", "The response is valid, proceeding...");
                        } else {
                            Logger.log("RequestAgent", "The cached response is not valid anymore");

                            // The event is only submitted for entries already served at least
                            // once.
                            if (response.serveCount > 0) {
                                ((ContainerJob) new EventJob(ContainerEvent.CachedContainerFill, response).build()).submit();
                            }

                            // Deactivated so later dispatches skip this entry without running the
                            // validators again.
                            response.active = false;
                            response = null;
                        }
                    } else {
                        response = null;
                    }

                    if (response != null) {
                        // there's a valid cached response, so use it (and prevent the actual fetch)
                        CachedResponseTask cachedTask = new CachedResponseTask(handler, response);
                        // Posted to the main thread and the method returns, so performRequest is
                        // skipped entirely.
                        Configuration.runOnMainThread(cachedTask);
                        return;
                    }

                    // we're here if there's no cached response or if it's invalid, in which
                    // case we proceed with the normal request dispatching.
                    performRequest(context, params);
                }
            };

            // The whole cache lookup and the request run through the task store, never on the
            // calling thread.
            SdkCore.getConfig().store.execute(task);
        }
    }

    /**
     * A factory method that must be implemented by all extending classes to instantiate their
     * specific {@link ResponseHandler}.
     *
     * @return The current instance of the request handler.
     */
    public abstract ResponseHandler createHandler();

    /**
     * A method that child-classes override to perform any special preparation of the request parameters
     * or initiate a pre-fetch cycle.
     */
    public abstract void prepare();

    /**
     * Initiates the actual request to the server. This method must be implemented by all child-classes.
     *
     * @param context The context passed on to the dispatch.
     * @param params  The request params.
     */
    public abstract void performRequest(Context context, RequestParams params);

}

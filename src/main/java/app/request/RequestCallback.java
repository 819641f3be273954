package app.request;

/**
 * The base interface that callback interfaces of specific request types must implement.
 */
public interface RequestCallback {

    /**
     * Handles the error situation that prohibited the requested ad from being fetched or any further
     * processing. See {@link RequestError} for different possible errors that could occur.
     *
     * @param error The reported error.
     */
    void onError(RequestError error);

}

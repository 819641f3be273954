package offerwall.network.tasks.listeners;

/**
 * Result of one offer-wall request, delivered on the handler's thread: the HTTP status (0 when no
 * status was obtained) and the parsed data or a message.
 */
public interface ResponseCallback {

    void onSuccess(int statusCode, Object data);

    /**
     * statusCode is 0 when the request failed before an HTTP status came back.
     */
    void onFailure(int statusCode, Object data);
}

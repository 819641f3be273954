package app.analytics;

import app.model.types.Placement;
import app.wall.requests.CreditsRequester;
import app.wall.requests.StatusRequester;

/**
 * Reports the requests whose answers could not be read: each one is uploaded to the error log.
 */
public class Analytics {
    private static Analytics instance;

    /**
     * The instance is made lazily on the first call. Synchronized, so only one instance is ever
     * created.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * The failed request's URL goes as the request body and the unreadable answer as the response
     * body. Each failure starts its own status task.
     */
    public void trackFailure(Placement placement, String url, String response) {
        StatusRequester requester = new StatusRequester();
        requester.placement = placement;
        requester.requestBody = url;
        requester.responseBody = response;
        requester.new StatusTask(null).execute();
    }

    /**
     * The credits callback of a wall: the answer is kept for this placement.
     */
    public static class TrackingCallback implements CreditsRequester.CreditsCallback {
        public Placement placement;

        public TrackingCallback(Placement placement) {
            this.placement = placement;
        }
    }
}

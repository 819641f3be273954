package app.network.operations;

import app.network.events.tracking.TrackingEvent;
import app.sdk.util.NetworkRequest;

/**
 * A tracking operation: it reports one event to the tracking route that its builder names.
 */
public abstract class BaseOperation extends NetworkOperation<Boolean> {

    public BaseOperation(NetworkRequest request) {
        super(request);
    }

    /**
     * Gathers the event, the tracking route and the event's type and category.
     */
    public abstract static class Builder {
        /**
         * The event and the route are fixed once the builder exists.
         */
        public final TrackingEvent event;
        public final String trackingKey;

        public Builder(TrackingEvent event, String trackingKey) {
            this.event = event;
            this.trackingKey = trackingKey;
        }

        public abstract Builder getBuilder();

        public abstract BaseOperation build();

        /**
         * Type and category are read once, when the operation is built, and are sent with the
         * event.
         */
        public abstract String getType();

        public abstract String getCategory();
    }
}

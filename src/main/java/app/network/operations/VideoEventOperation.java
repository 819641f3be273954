/*
 * Tracking operation for rewarded video events, created only through its nested builder, which
 * supplies a fixed type and category.
 */
package app.network.operations;

public final class VideoEventOperation extends NetworkOperationBase {

    public static final class VideoEventOperationBuilder extends Builder {

        public VideoEventOperationBuilder(app.network.events.tracking.TrackingEvent event) {
            // Hands the event and the fixed "rewarded_video_tracking" value to the base builder.
            super(event, "rewarded_video_tracking");
        }

        @Override
        public final BaseOperation.Builder getBuilder() {
            return this;
        }

        @Override
        public final BaseOperation build() {
            // The constructor is private, so build is the only way to create this operation.
            return new VideoEventOperation(this);
        }

        @Override
        public final String getType() {
            return "1";
        }

        @Override
        public final String getCategory() {
            return "video";
        }

    }

    private VideoEventOperation(VideoEventOperationBuilder builder) {
        super(builder);
    }

    @Override
    public final String getTag() {
        return "VideoEventNetworkOperation";
    }

}

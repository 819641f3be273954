package app.request.modifier;

import app.sdk.util.NetworkRequest;

/**
 * A {@link RequestModifier} that adds the timestamp to every request.
 */
public final class TimestampModifier implements RequestModifier {

    /**
     * Only sets a flag, so repeated or reordered application gives the same result.
     */
    @Override
    public final void apply(final RequestParams params, final RequestContext callback) {
        final NetworkRequest request = callback.builder;
        // Sets only the builder flag; params are never read.
        request.includeTimestamp = true;
    }

}

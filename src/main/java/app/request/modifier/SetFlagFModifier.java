package app.request.modifier;

import app.sdk.util.NetworkRequest;

/**
 * A {@link RequestModifier} that simply sets the 'f' flag on the request.
 */
public final class SetFlagFModifier implements RequestModifier {

    @Override
    public final void apply(final RequestParams params, final RequestContext callback) {
        final NetworkRequest request = callback.builder;
        // Sets only the builder flag; params are never read.
        request.flagF = true;
    }

}

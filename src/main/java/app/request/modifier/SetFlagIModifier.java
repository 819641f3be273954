package app.request.modifier;

import app.sdk.util.NetworkRequest;

/**
 * A {@link RequestModifier} that simply sets the 'i' flag on every request.
 */
public final class SetFlagIModifier implements RequestModifier {

    @Override
    public final void apply(final RequestParams params, final RequestContext callback) {
        final NetworkRequest request = callback.builder;
        // Sets only the builder flag; params are never read.
        request.flagI = true;
    }

}

package app.request.modifier;

import app.sdk.ad.AdFormat;

/**
 * A {@link RequestModifier} that specifically assigns the offer wall ad format to the request.
 */
public final class OfferWallModifier implements RequestModifier {

    @Override
    public final void apply(final RequestParams params, final RequestContext context) {
        // Stores the format only and leaves the builder untouched.
        params.store("AD_FORMAT", AdFormat.OFFER_WALL);
    }

}

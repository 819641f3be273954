package app.request.modifier;

import app.sdk.ad.AdFormat;
import app.sdk.util.NetworkRequest;

/**
 * A {@link RequestModifier} that specifically tailors the request for a banner ad.
 */
public final class BannerModifier implements RequestModifier {

    @Override
    public final void apply(final RequestParams params, final RequestContext context) {
        // prepare the request builder first
        final NetworkRequest request = context.builder;
        // These parameters go on the request builder, while the two store calls below only change
        // local params.
        request.addParam("rewarded", "0");
        request.addParam("ad_format", "banner");

        // additional config params/flags
        params.store("TRACKING_URL_KEY", "banner_tracking");
        // Shares the AD_FORMAT key with the interstitial and offer wall modifiers, so whichever
        // runs last wins.
        params.store("AD_FORMAT", AdFormat.BANNER);
    }

}

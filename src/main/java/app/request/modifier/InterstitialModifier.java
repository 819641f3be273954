package app.request.modifier;

import app.sdk.ad.AdFormat;
import app.sdk.util.NetworkRequest;

/**
 * A {@link RequestModifier} that specifically tailors the request to meet the needs of an interstitial
 * ad type.
 */
public final class InterstitialModifier implements RequestModifier {

    @Override
    public final void apply(final RequestParams params, final RequestContext context) {
        final NetworkRequest request = context.builder;
        request.addParam("rewarded", "0");
        // The same keys the banner modifier uses, with interstitial values.
        request.addParam("ad_format", "interstitial");

        // additional config params/flags
        params.store("TRACKING_URL_KEY", "interstitial_tracking");
        params.store("AD_FORMAT", AdFormat.INTERSTITIAL);
    }

}

package app.request;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.network.utils.HttpRequest;
import app.network.utils.NetworkUtils;
import app.request.modifier.ModifierRegistry;
import app.request.modifier.RequestContext;
import app.request.modifier.RequestParams;
import app.request.modifier.ResponseHandler;
import app.sdk.ad.AdFormat;
import app.sdk.util.NetworkRequest;
import sdk.core.Configuration;
import sdk.core.SdkCore;
import sdk.core.util.Logger;

/**
 * The SDK's request agent: it asks the server's "ads" route for an ad of one format, with the
 * registry's modifiers applied to the request, and hands the answer to its {@link IntentCallback}
 * as an Intent whose "response" extra holds the server's JSON and "request_id" the request's id.
 */
public final class AdRequester extends RequestController<AdRequester> {

    public AdRequester(final IntentCallback callback, final AdFormat format) {
        super(callback);
        // Stored under "AD_FORMAT", the key that performRequest and getCacheKey read back.
        params.store("AD_FORMAT", format);
    }

    @Override
    public ResponseHandler createHandler() {
        // A success and an alternate result both reach the same onIntent, so the callback cannot
        // tell them apart.
        return new ResponseHandler<Intent, Intent>(IntentCallback.class) {
            @Override
            public void onSuccess(Intent result) {
                ((IntentCallback) callback).onIntent(result);
            }

            @Override
            public void onAlternateResult(Intent result) {
                ((IntentCallback) callback).onIntent(result);
            }
        };
    }

    @Override
    public void prepare() {
        // Ad requests are cacheable; getCacheKey keys them by format and parameters.
        params.cacheable = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void performRequest(final Context context, final RequestParams params) {
        final Configuration config = SdkCore.getConfig();
        final NetworkRequest request = new NetworkRequest(NetworkUtils.buildUrl("ads"), config.appState);
        final RequestContext requestContext = new RequestContext(request);
        // The modifiers run in index order before getUrl is read, so all of their changes reach
        // the URL.
        for (int index : modifiersFor((AdFormat) params.get("AD_FORMAT"))) {
            config.mediator.modifiers.get(index).apply(params, requestContext);
        }
        try {
            final HttpRequest call = new HttpRequest(request.getUrl()).setHeaders(requestContext.headers).send();
            // Only 200 counts. Every other code, even another 2xx, reports UNKNOWN_ERROR and drops
            // the body.
            if (call.code == HttpURLConnection.HTTP_OK) {
                handler.dispatchResult(new Intent().putExtra("response", call.getResult())
                        .putExtra("request_id", requestContext.getRequestId()));
            } else {
                handler.reportError(RequestError.UNKNOWN_ERROR);
            }
        } catch (IOException e) {
            // An I/O failure is logged and reported, never thrown to the caller.
            Logger.error("AdRequester", "The ad request failed", e);
            handler.reportError(RequestError.UNKNOWN_ERROR);
        }
    }

    /**
     * @return the indexes in {@link ModifierRegistry#modifiers} that apply to the format: all but
     * those of the other formats.
     */
    public static int[] modifiersFor(final AdFormat format) {
        // Indexes 0, 2 and 5 to 9 apply to every format. 3 is for banners only, 4 for
        // interstitials only, and 1 for all other formats. A null format throws
        // NullPointerException.
        switch (format) {
            case BANNER:
                return new int[]{0, 2, 3, 5, 6, 7, 8, 9};
            case INTERSTITIAL:
                return new int[]{0, 2, 4, 5, 6, 7, 8, 9};
            default:
                return new int[]{0, 1, 2, 5, 6, 7, 8, 9};
        }
    }
}

package app.request.modifier;

import java.util.UUID;

import sdk.common.utils.StringUtils;
import app.sdk.util.NetworkRequest;

/**
 * A {@link RequestModifier} that assigns a unique ID to every fetch request. If the request has no ID
 * yet, a random one is produced using {@link java.util.UUID#randomUUID()}.
 */
public final class UuidModifier implements RequestModifier {

    @Override
    public final void apply(final RequestParams params, final RequestContext context) {
        // use the already generated id if there's any...
        String uuid = params.uuid;

        // An id that is already set is reused, so re-applying this keeps the id stable.
        if (StringUtils.isEmpty(uuid)) {
            // generate and assign a random UUID to this request.
            uuid = UUID.randomUUID().toString();

            params.uuid = uuid;
        }

        // now update the builder to reflect usage of this feature...
        final NetworkRequest request = context.builder;
        request.apiKey = params.apiKey;
        request.useUuid = true;
        request.uuid = uuid;
        // Passes the whole parameter map to the builder along with the api key and id set above.
        request.setParams(params.getParams());
    }

}

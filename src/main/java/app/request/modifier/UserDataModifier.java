package app.request.modifier;

import sdk.common.utils.StringUtils;
import app.sdk.user.UserData;

/**
 * A {@link RequestModifier} that appends the serialized {@link UserData} to the request as a custom
 * Http header, and resets the opt-out flag of the request.
 */
public final class UserDataModifier implements RequestModifier {

    @Override
    public final void apply(final RequestParams params, final RequestContext context) {
        String userData = UserData.serialize();

        // The header is put only when there is user data to send.
        if (StringUtils.isNotEmpty(userData)) {
            context.headers.put("X-User-Data", userData);
        }

        // Every request this modifier touches is marked as not opted out.
        context.optedOut = false;
    }

}

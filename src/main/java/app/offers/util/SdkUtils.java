package app.offers.util;

import android.net.Uri;
import android.text.TextUtils;

import app.error.ErrorCode;
import app.model.types.Placement;

import com.offertoro.sdk.exception.OTException;

public class SdkUtils {

    /**
     * A wall cannot be asked for anything without its secret key, app id and user id.
     */
    public static void validateConfig(String secretKey, String appId, String userId) throws OTException {
        // TextUtils.isEmpty treats null and "" alike, so an unset field fails the same way as a
        // blank one.
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            throw new OTException(1001, "The app id, secret key and user id must be set before the wall is opened.", ErrorCode.CONFIGURATION);
        }
    }

    public static String buildErrorLogUrl(Placement placement) {
        SdkConfig config = SdkConfig.getInstance();
        // encodedAuthority takes host as it is, unescaped, so a "host:port" value works too.
        return new Uri.Builder().scheme("https").encodedAuthority(config.host)
                .appendPath("api")
                .appendPath("error_log")
                .appendQueryParameter("appid", config.appId)
                .appendQueryParameter("secretkey", config.secretKey)
                .appendQueryParameter("monetization_tool", String.valueOf(placement.value))
                .build().toString();
    }

    // The ticket's fields are added to this URL as a query, so it has none of its own.
    public static String buildMissingUrl() {
        return new Uri.Builder().scheme("https").encodedAuthority(SdkConfig.getInstance().host)
                .appendPath("api")
                .appendPath("missing_credits")
                .build().toString();
    }
}

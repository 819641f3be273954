package sdk.core.reporting;

import android.content.Context;

import sdk.common.utils.StringUtils;
import sdk.core.Configuration;
import sdk.core.SdkCore;
import sdk.core.SdkCore.Messages.MessageKey;
import sdk.core.util.Logger;

/**
 * Writes the integration report of a start to the log: the SDK version and whether a security
 * token is missing.
 */
public final class Reporter {

    public static final Reporter instance = new Reporter();

    public void report(Context context) {
        final Configuration config = SdkCore.getConfig();
        // The SDK_VERSION message is a format string whose one argument is the SDK version.
        Logger.info("Fyber", String.format(config.messages.messages.get(MessageKey.SDK_VERSION), SdkCore.version));
        // A token that StringUtils counts as empty only adds the missing-token line to the log.
        if (StringUtils.isEmpty(config.appState.token)) {
            Logger.info("Fyber", config.messages.messages.get(MessageKey.TOKEN_MISSING));
        }
    }
}

package app.request.modifier;

import android.content.Context;

import sdk.core.Configuration;

/**
 * A {@link RequestModifier} that adds the app's package name and version, as the configuration's
 * registry knows them, to the request.
 */
public final class ConfigModifier implements RequestModifier {

    public final Configuration config;

    /**
     * The context is not kept; the values come from config.mediator.infoProvider each time apply
     * runs.
     */
    public ConfigModifier(final Context context, final Configuration config) {
        this.config = config;
    }

    @Override
    public final void apply(final RequestParams params, final RequestContext context) {
        final InfoProvider info = config.mediator.infoProvider;
        context.builder.addParam("app_bundle_name", info.packageName);
        // appVersion is null when the package lookup failed.
        context.builder.addParam("app_version", info.appVersion);
    }
}

/*
 * Fetches the SDK configuration from the "config" endpoint as a signed request and turns it into a
 * RemoteConfig. The last response that passes the signature check is cached in private
 * SharedPreferences, where both the file name and the key are TAG. When the connection fails or
 * the body is empty, parseConfig reads that cached JSON instead. fetch only submits work to the
 * SDK executor once app state is set.
 */
package app.network.operations;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.common.utils.StringUtils;
import sdk.core.SdkCore;
import sdk.core.state.AppState;
import sdk.core.util.Logger;
import app.network.utils.NetworkCall;
import app.sdk.util.NetworkRequest;
import app.network.utils.NetworkUtils;
import app.network.utils.RemoteConfig;

public final class RemoteConfigFetcher extends SignedOperation {
    private static final String TAG = "SdkConfigurationNetworkOperation";
    public SharedPreferences prefs;

    public RemoteConfigFetcher(NetworkRequest request, String key, Context context) {
        super(request, key, NetworkCall.createDefault());
        prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public static Future<RemoteConfig> fetch(AppState appState, Context context) {
        String url = NetworkUtils.buildUrl("config");
        NetworkRequest requestInfo = new NetworkRequest(url, appState);
        // Marks the request for signature checking.
        requestInfo.signed = true;

        // Returns null when app state is not set, so callers must check the Future before waiting
        // on it.
        if (SdkCore.getConfig().isAppStateSet()) {
            // The cast picks submit(Callable) over submit(Runnable), since the fetcher is both, so
            // the Future yields the parsed value instead of null.
            return SdkCore.getConfig().store.submit((Callable) new RemoteConfigFetcher(requestInfo, appState.token, context));
        }
        return null;
    }

    @Override
    public final Object onError(IOException e) {
        Logger.info(TAG, "Connection error - " + e.getMessage());
        // Parsing an empty string makes parseConfig use the cached copy.
        return parseConfig("");
    }

    @Override
    public final Object onInvalidResponse(int code, String rawResponse, String signature) {
        // The empty string is returned whether or not the signature matches; only a mismatch is
        // logged.
        if (!verifySignature(rawResponse, signature)) {
            Logger.info(TAG, "Invalid signature, those configs will not be used.");
        }
        return "";
    }

    @Override
    public final Object onResponse(Object response) {
        return parseConfig((String) response);
    }

    @Override
    public final Object onSignatureValid(String response) {
        Logger.info(TAG, "The signature is valid, proceeding...");
        // Only a non-empty body is cached. commit writes synchronously and reports whether the
        // write succeeded.
        if (StringUtils.isNotEmpty(response)) {
            if (prefs.edit().putString(TAG, response).commit()) {
                Logger.info(TAG, "Server Side Configuration has been saved successfully.");
            } else {
                Logger.info(TAG, "Failed to save Server Side Configuration.");
            }
        } else {
            response = "";
        }

        return response;
    }

    public final RemoteConfig parseConfig(String jsonString){
        // For example, after a connection error the input is "", so the JSON saved by
        // onSignatureValid is parsed; if nothing was saved either, the defaults are returned.
        if (StringUtils.isEmpty(jsonString)) {
            Logger.info(TAG, "No configs from the server, fallback to cached version.");
            jsonString = prefs.getString(TAG, "");
            if (StringUtils.isEmpty(jsonString)) {
                Logger.info(TAG, "There were no cached version to use.");
            } else {
                Logger.info(TAG, "Using cached json file.");
            }
        }

        Logger.info(TAG, "Reading config file");
        Logger.info("RemoteSdkConfiguration", "Parsing remote SDK configurations");

        // A fresh object holding its defaults is always returned, even when nothing could be read,
        // so the result is never null.
        RemoteConfig config = new RemoteConfig();
        if (StringUtils.isNotEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                config.mediationConfigs = RemoteConfig.parseMediationConfigs(json);
                JSONObject configs = json.optJSONObject("configs");
                // SSL for rewarded video stays on unless the server turns it off
                config.useSslForRewardedVideo = configs != null ? configs.optBoolean("ssl_connection_rv", true) : true;
                Logger.info("RemoteSdkConfiguration", "Remote SDK configuration loaded successfully");
            } catch (JSONException e) {
                Logger.error("RemoteSdkConfiguration",
                        "A JSON error occurred while parsing the configuration file. Default SDK configurations will be used.",
                        e);
            }
        } else {
            Logger.info("RemoteSdkConfiguration",
                    "Configuration was not found,  Default SDK configurations will be used. There will be no remote configuration for mediation adapters.");
        }

        return config;
    }

    @Override
    public final String getTag() {
        return TAG;
    }
}

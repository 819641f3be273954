/*
 * Collects parameters in insertion order. getUrl then merges them with the fixed and optional
 * fields into a key-sorted, URL-encoded query and appends it to the endpoint. The flags, uuid and
 * apiKey are public fields and must be set before getUrl. Each getUrl call rebuilds the query, so
 * the timestamp is fresh on every call, while a request id stays the same once generated.
 */
package app.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import app.network.operations.SignedOperation;
import sdk.common.utils.StringUtils;
import sdk.core.SdkCore;
import sdk.core.state.AppState;
import sdk.core.util.Devices;

/**
 * Builds the URL of a request to the SDK's server. Every URL carries the app id and the user id;
 * the flags add more:
 * includeDeviceInfo the device info (os_version, phone_version, language), includeTimestamp the
 * timestamp, includeSdkVersion the SDK version, useUuid the request id (and the api key when set),
 * signed a signature of the query keyed with the app's security token.
 */
public final class NetworkRequest {

    public final String endpoint;
    public final AppState appState;
    public final Map<String, String> params = new LinkedHashMap<>();
    public boolean includeSdkVersion;
    public boolean includeTimestamp;
    public boolean includeDeviceInfo;
    public boolean useUuid;
    public boolean signed;
    public String uuid;
    public String apiKey;

    public NetworkRequest(String endpoint, AppState appState) {
        this.endpoint = endpoint;
        this.appState = appState;
    }

    public NetworkRequest addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A null map is ignored, and a key that is already present is replaced by the new value.
     */
    public NetworkRequest setParams(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    /**
     * The id is created once and reused, so repeated getUrl calls on one request send the same
     * request_id.
     */
    public String generateId() {
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        return uuid;
    }

    public String getUrl() {
        // TreeMap sorts the keys, which gives the query, and so its signature, a stable order. The
        // fixed keys put after this replace caller params of the same name; for example, a
        // caller's "uid" is overwritten.
        Map<String, String> query = new TreeMap<>(params);
        query.put("appid", appState.appId);
        query.put("uid", appState.userId);
        Devices devices = Devices.current;
        if (includeDeviceInfo && devices != null) {
            query.put("os_version", devices.osVersion);
            query.put("phone_version", devices.model);
            query.put("language", devices.language);
        }
        if (includeTimestamp) {
            // Whole seconds: 1234567 ms becomes "1234".
            query.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        if (includeSdkVersion) {
            query.put("sdk_version", SdkCore.version);
        }
        if (useUuid) {
            query.put("request_id", generateId());
            query.put("apikey", apiKey);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // Null values, such as an unset apiKey or a missing device field, are left out rather
            // than sent empty.
            if (entry.getValue() != null) {
                text.append(text.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        // The signature covers the encoded query exactly as built so far, and it is appended after
        // that text, so it does not sign itself.
        if (signed && appState.token != null) {
            text.append("&signature=" + SignedOperation.sign(text.toString(), appState.token));
        }
        // Joins with & when the endpoint already has a query, so "x?a=1" gives "x?a=1&appid=...".
        return endpoint + (endpoint.contains("?") ? "&" : "?") + text;
    }

    /**
     * UTF-8 is a charset every Java runtime must support, so the checked exception is rethrown
     * unchecked.
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

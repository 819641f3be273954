package app.sdk.user;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import app.sdk.util.NetworkRequest;

/**
 * What the app tells the SDK about its user (age, gender, ...), sent with the requests.
 */
public final class UserData {

    /**
     * The skip-list map keeps keys sorted and takes concurrent writes. It rejects null keys and
     * values with NullPointerException.
     */
    public static final Map<String, String> values = new ConcurrentSkipListMap<>();

    /** @return the values as a URL-encoded query, in key order. */
    public static String serialize() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // "&" goes only between pairs, so an empty map gives an empty string.
            text.append(text.length() == 0 ? "" : "&").append(NetworkRequest.encode(entry.getKey()))
                    .append('=').append(NetworkRequest.encode(entry.getValue()));
        }
        return text.toString();
    }
}

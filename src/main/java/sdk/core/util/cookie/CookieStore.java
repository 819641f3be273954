/*
 * Reads a private preferences file once, in the constructor, into the public cookies map from URI
 * to parsed cookies. Non-String values are passed over. Each line is parsed on its own, so a
 * malformed line drops only itself. An entry whose key is not a valid URI is dropped whole after
 * its lines are parsed.
 */
package sdk.core.util.cookie;

import android.content.Context;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.core.util.Logger;

/**
 * The cookies that older versions kept in the preferences file "FyberCookiePrefsFile": one entry
 * per URI, its cookies one a line as "name=value".
 */
public final class CookieStore {

    public final Map<URI, List<HttpCookie>> cookies = new HashMap<>();

    public CookieStore(Context context) {
        Map<String, ?> entries = context.getSharedPreferences("FyberCookiePrefsFile", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            List<HttpCookie> list = new ArrayList<>();
            // Values are split on newlines because each line holds one cookie.
            for (String line : ((String) entry.getValue()).split("\n")) {
                try {
                    list.addAll(HttpCookie.parse(line));
                } catch (IllegalArgumentException e) {
                    Logger.debug("CookieStore", "Skipping a malformed cookie: " + e.getMessage());
                }
            }
            // URI.create throws IllegalArgumentException on a bad key; catching it keeps the
            // remaining entries loading.
            try {
                cookies.put(URI.create(entry.getKey()), list);
            } catch (IllegalArgumentException e) {
                Logger.debug("CookieStore", "Skipping a malformed uri: " + entry.getKey());
            }
        }
    }
}

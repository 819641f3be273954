// Stand-in for the Open Measurement SDK's view-state JSON utilities inside AdColony (obfuscated
// com.iab.omid.library.adcolony.d.b), which can't be had.
package com.iab.omid.library.adcolony.d;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {
    /** A view state with the given frame. */
    public static JSONObject a(int x, int y, int width, int height) {
        try {
            return new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether two view states are the same. */
    public static boolean b(JSONObject first, JSONObject second) {
        return first != null && second != null && first.toString().equals(second.toString());
    }
}

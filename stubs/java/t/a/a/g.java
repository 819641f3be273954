// Stand-in for AdColony's app options (com.adcolony:sdk AdColonyAppOptions, obfuscated t.a.a.g; not
// served here): the options JSON (d), the app id (a_4, set by a) and the zone ids (b, set by b).
package t.a.a;

import org.json.JSONObject;

public class g {
    public final JSONObject d = new JSONObject();
    public String a_4;
    public String[] b;

    public g a(String appId) {
        a_4 = appId;
        l3.e(d, "app_id", appId);
        return this;
    }

    public g b(String[] zoneIds) {
        b = zoneIds;
        return this;
    }
}

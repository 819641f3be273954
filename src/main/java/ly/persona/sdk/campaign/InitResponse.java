/*
 * Parses the init answer's JSON. token is required, so a body without it makes parse throw. isTest
 * defaults to false, and a missing placements array leaves the list empty. Each placement keeps
 * its id and type, with an empty string for a missing key, in the array's order.
 */
package ly.persona.sdk.campaign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer to init: the session token, the test flag and the app's placements.
 */
public final class InitResponse {
    public String token;
    public boolean isTest;
    public List<Placement> placements = new ArrayList<>();

    public static InitResponse parse(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        InitResponse result = new InitResponse();
        result.token = json.getString("token");
        result.isTest = json.optBoolean("isTest");
        JSONArray array = json.optJSONArray("placements");
        for (int i = 0; array != null && i < array.length(); i++) {
            Placement p = new Placement();
            p.id = array.getJSONObject(i).optString("id");
            p.type = array.getJSONObject(i).optString("type");
            result.placements.add(p);
        }
        return result;
    }

    public static class Placement {
        public String id;
        public String type;
    }
}

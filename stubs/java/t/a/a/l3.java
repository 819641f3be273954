// Stand-in for AdColony's JSON helpers (com.adcolony:sdk, obfuscated t.a.a.l3; not served here):
// put a string (e), a boolean (k) or an array (f), read a JSON file (m) and write one (o).
package t.a.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class l3 {

    public static boolean e(JSONObject obj, String key, String value) {
        return put(obj, key, value);
    }

    public static boolean k(JSONObject obj, String key, boolean value) {
        return put(obj, key, value);
    }

    public static boolean f(JSONObject obj, String key, JSONArray value) {
        return put(obj, key, value);
    }

    private static boolean put(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static JSONObject m(String path) {
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    public static boolean o(JSONObject obj, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(obj.toString());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

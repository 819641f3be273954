// Stand-in for the ad-mediation SDK's server, which can't be had here. It listens on 127.0.0.1 and
// answers the routes that the SDK calls, from the apps, settings, ads and files it is seeded with:
// /config (the app's mediation settings, signed with the app's security token in "X-Signature";
// the request's own query must end in "&signature=" and the same HMAC of the query before it, or it is refused),
// /installs (recorded), /ads (the seeded ads of the asked format, recorded), /*_tracking (events,
// recorded) and /files/<name>.
package server.mediation;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediationServer extends Dispatcher {

    public final MockWebServer web = new MockWebServer();
    /** The apps the server knows: app id to security token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The mediation settings of each app: app id to an object with one object per network. */
    public final Map<String, JSONObject> mediation = new ConcurrentHashMap<>();
    /** The ads on offer, by format ("banner", "interstitial", "offerwall"). */
    public final Map<String, List<String>> ads = new ConcurrentHashMap<>();
    public final Map<String, String> files = new ConcurrentHashMap<>();
    /** Recorded installs, "appid:uid" each. */
    public final List<String> installs = Collections.synchronizedList(new ArrayList<String>());
    /** Recorded ad requests and tracking events. */
    public final List<RecordedRequest> adRequests = Collections.synchronizedList(new ArrayList<RecordedRequest>());
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** @return the base URL to point the SDK at. */
    public String start() throws IOException {
        web.setDispatcher(this);
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        return web.url("/").toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/files/")) {
            String file = files.get(path.substring(7));
            return file == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(file);
        }
        String appId = url.queryParameter("appid");
        String token = appId == null ? null : tokens.get(appId);
        if (token == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            if (path.equals("/config")) {
                String query = request.getPath().substring(request.getPath().indexOf('?') + 1);
                int at = query.lastIndexOf("&signature=");
                if (at < 0 || !query.substring(at + 11).equals(sign(query.substring(0, at), token))) {
                    return new MockResponse().setResponseCode(401);
                }
                JSONObject networks = mediation.get(appId);
                String body = new JSONObject()
                        .put("mediationConfigs", networks == null ? new JSONObject() : networks)
                        .put("configs", new JSONObject().put("ssl_connection_rv", true)).toString();
                return new MockResponse().setBody(body).setHeader("X-Signature", sign(body, token));
            }
            if (path.equals("/installs")) {
                installs.add(appId + ":" + url.queryParameter("uid"));
                return new MockResponse().setBody("{}");
            }
            if (path.equals("/ads")) {
                adRequests.add(request);
                String format = url.queryParameter("ad_format");
                List<String> offered = ads.get(format == null ? "offerwall" : format);
                return new MockResponse().setBody(new JSONObject()
                        .put("request_id", url.queryParameter("request_id"))
                        .put("ads", new JSONArray(offered == null ? Collections.<String>emptyList() : offered)).toString());
            }
            if (path.endsWith("_tracking")) {
                events.add(path.substring(1) + ":" + url.queryParameter("event") + ":" + url.queryParameter("category"));
                return new MockResponse().setBody("{}");
            }
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }

    static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

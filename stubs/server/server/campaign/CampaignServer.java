package server.campaign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the campaign ad SDK's ad server, listening on 127.0.0.1. It knows one app and its
 * placements, gives a token at init, serves each placement's seed campaigns (minus the ones the
 * SDK says it has cached) with a new impression id each time, and the creative files (video, end
 * card template and assets, playable assets and zip). It records impressions, clicks, finishes and
 * error reports, and allows a reward for a rewarded campaign whose impression was finished.
 * Files are sent chunked, with no content length; an empty one is answered 204.
 * The API lives under /api/ (with the app wall, offer wall and popup pages: a placement's campaigns as
 * links that report their clicks), the files under /files/.
 */
public final class CampaignServer extends Dispatcher {
    public static final String APP_KEY = "campaign-app";
    public static final String VIDEO = "video-placement", PLAYABLE = "playable-placement", ZIPPED = "zipped-placement";

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> placements = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> campaigns = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> impressions = new HashMap<>();
    private final List<String> tokens = new ArrayList<>();
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> errors = Collections.synchronizedList(new ArrayList<>());
    public final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());

    public CampaignServer() throws Exception {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String f = server.url("/files/").toString();
        file("video.mp4", "video bytes");
        file("end/logo.png", "logo");
        file("custom.png", "custom image");
        file("end.html", "<html><body><img src=\"{{customImage}}\"><img src=\"" + f + "end/logo.png\">"
                + "<a onclick=\"Android.reportClick()\">{{impressionId}}</a></body></html>");
        file("game/sprite.png", "sprite");
        files.put("game.zip", zip("game.js", "Android.reportFinished();"));
        placements.put(VIDEO, "rewarded_video");
        placements.put(PLAYABLE, "interstitial");
        placements.put(ZIPPED, "interstitial");
        addCampaign(VIDEO, new JSONObject().put("campaignId", "c-video").put("hash", "video1")
                .put("type", "rewardedVideo").put("adUnitType", "rewarded_video").put("rewardAmount", 10)
                .put("videoUrl", f + "video.mp4").put("customImage", f + "custom.png")
                .put("endUrl", new JSONArray().put("").put(f + "end.html"))
                .put("endAssets", new JSONArray().put(new JSONArray()).put(new JSONArray().put(f + "end/logo.png")))
                .put("androidPackageId", "com.example.game").put("preparedTrackingUrl", f + "track"));
        addCampaign(PLAYABLE, new JSONObject().put("campaignId", "c-playable").put("hash", "playable1")
                .put("type", "playable").put("adUnitType", "interstitial").put("baseUrl", f)
                .put("tag", "<img src=\"game/sprite.png\">")
                .put("playableAssetsUrls", new JSONArray().put(f + "game/sprite.png")));
        addCampaign(ZIPPED, new JSONObject().put("campaignId", "c-zipped").put("hash", "zipped1")
                .put("type", "playable").put("adUnitType", "interstitial").put("zippedUrl", f + "game.zip")
                .put("tag", "<script src=\"game.js\"></script>"));
    }

    /** The base URL that Environment.PROD.url is set to. */
    public String api() {
        return server.url("/api").toString();
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    public void addPlacement(String id, String type) {
        placements.put(id, type);
    }

    public synchronized void addCampaign(String placementId, JSONObject campaign) {
        campaigns.computeIfAbsent(placementId, k -> new ArrayList<>()).add(campaign);
    }

    public void file(String name, String content) {
        files.put(name, content.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        HttpUrl url = request.getRequestUrl();
        List<String> p = url.pathSegments();
        try {
            if (p.get(0).equals("files")) {
                byte[] data = files.get(url.encodedPath().substring("/files/".length()));
                return data == null ? error(404, "no such file") : data.length == 0 ? new MockResponse().setResponseCode(204)
                        : new MockResponse().setChunkedBody(new Buffer().write(data), 1024);
            }
            String route = p.size() > 1 ? p.get(1) : "";
            if (route.equals("init")) {
                return init(new JSONObject(request.getBody().readUtf8()));
            }
            if (route.equals("logError")) {
                errors.add(new JSONObject(request.getBody().readUtf8()));
                return json(new JSONObject().put("status", "ok"));
            }
            if (route.equals("appwall") || route.equals("offerwall") || route.equals("popup")) {
                return wall(url.queryParameter("placementId"));
            }
            String auth = request.getHeader("Authorization");
            if (auth == null || !tokens.contains(auth.replace("Bearer ", ""))) {
                return error(401, "unauthorized");
            }
            if (route.equals("campaigns")) {
                return campaigns(url);
            }
            if (route.equals("canReward")) {
                return new MockResponse().setBody(String.valueOf(canReward(p.get(2))));
            }
            if (route.equals("impressions") && impressions.containsKey(p.get(2))) {
                String event = p.size() > 3 ? p.get(3) : "started";
                String campaignId = url.queryParameter("campaignId");
                events.add(event + " " + p.get(2) + (campaignId == null ? "" : " " + campaignId));
                return json(new JSONObject().put("status", "ok"));
            }
            return error(404, "not found: " + url.encodedPath());
        } catch (Exception e) {
            return error(400, String.valueOf(e));
        }
    }

    private MockResponse init(JSONObject body) throws Exception {
        if (!APP_KEY.equals(body.optString("appKey"))) {
            return error(403, "unknown app key");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : placements.entrySet()) {
            list.put(new JSONObject().put("id", e.getKey()).put("type", e.getValue()));
        }
        return json(new JSONObject().put("token", token).put("isTest", false).put("placements", list));
    }

    private MockResponse campaigns(HttpUrl url) throws Exception {
        String placementId = url.queryParameter("placementId");
        if (!placements.containsKey(placementId)) {
            return error(404, "unknown placement " + placementId);
        }
        List<String> cached = url.queryParameterValues("cachedCampaignIds");
        int max = Integer.parseInt(url.queryParameter("numOfCampaigns"));
        JSONArray data = new JSONArray();
        for (JSONObject c : campaigns.getOrDefault(placementId, Collections.emptyList())) {
            if (data.length() < max && !cached.contains(c.getString("campaignId"))) {
                String impressionId = UUID.randomUUID().toString();
                impressions.put(impressionId, c.getString("campaignId"));
                data.put(new JSONObject(c.toString()).put("impressionId", impressionId));
            }
        }
        return json(new JSONObject().put("numOfCampaigns", data.length()).put("data", data));
    }

    /** A campaign that pays a reward, one of whose impressions was watched to the end. */
    private boolean canReward(String campaignId) {
        for (List<JSONObject> list : campaigns.values()) {
            for (JSONObject c : list) {
                if (c.optString("campaignId").equals(campaignId) && c.optInt("rewardAmount") > 0) {
                    for (Map.Entry<String, String> e : impressions.entrySet()) {
                        if (e.getValue().equals(campaignId) && events.contains("finished " + e.getKey())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** A wall page (app wall, offer wall, popup): the placement's campaigns, each a link that reports its click. */
    private MockResponse wall(String placementId) throws Exception {
        StringBuilder html = new StringBuilder("<html><body>");
        for (JSONObject c : campaigns.getOrDefault(placementId, Collections.emptyList())) {
            JSONObject click = new JSONObject().put("campaignId", c.getString("campaignId")).put("trackingUrl", c.optString("preparedTrackingUrl"));
            html.append("<a onclick='Android.reportClick(").append(JSONObject.quote(click.toString())).append(")'>")
                    .append(c.getString("campaignId")).append("</a>");
        }
        return new MockResponse().setHeader("Content-Type", "text/html").setBody(html.append("</body></html>").toString());
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        try {
            return json(new JSONObject().put("status", "error").put("error", message)).setResponseCode(code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}

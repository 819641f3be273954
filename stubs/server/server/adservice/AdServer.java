/*
 * Every request goes through the synchronized dispatch, which records its URL before routing it,
 * so requests(prefix) also sees refused and unknown paths. An API call whose appid differs from
 * the constructor's gets status "error" with null data. The served counters rotate the ads of each
 * kind across cache calls. An /offer visit adds the offer's coins under its salt, and
 * checkforoffercompletion removes that sum, so a second check answers 0.
 */
package server.adservice;

import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the ad service's server (com.seldara ApiService), listening on 127.0.0.1. It knows
 * one app, serves its seed ads in turn with their files, keeps a salt for each install, records
 * every request, and credits the offers completed on its wall page until the SDK checks them.
 * The API lives under /api/, the ad files under /files/.
 */
public final class AdServer extends Dispatcher {
    /** id, reward (0 for web ads), title */
    private static final Object[][] ADS = {
            {101L, 0, "Spring sale"}, {102L, 0, "Garden tools"},
            {201L, 25, "Puzzle Land"}, {202L, 40, "Racing Kings"}};
    /** id, coins, name */
    private static final Object[][] OFFERS = {{1, 120, "Install Word Trip"}, {2, 300, "Reach level 5"}};

    private final MockWebServer server = new MockWebServer();
    private final int appId;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> salts = new HashMap<>();
    private final Map<String, Integer> earned = new HashMap<>();
    private final int[] served = new int[2];
    private final List<HttpUrl> requests = new ArrayList<>();
    private final Moshi moshi = new Moshi.Builder().build();

    public AdServer(int appId) {
        this.appId = appId;
        for (Object[] ad : ADS) {
            long id = (Long) ad[0];
            if ((Integer) ad[1] == 0) {
                file("web" + id + ".html", "<html><body><a href=\"https://shop.example/" + id + "\">" + ad[2] + "</a></body></html>");
            } else {
                file("page" + id + ".html", "<html><body><a href=\"https://play.example/" + id + "\">Get " + ad[2] + "</a></body></html>");
                file("vast" + id + ".xml", "<VAST version=\"3.0\"><Ad id=\"" + id + "\"/></VAST>");
                file("video" + id + ".mp4", "video of " + ad[2]);
            }
        }
        server.setDispatcher(this);
    }

    private void file(String name, String content) {
        files.put(name, content.getBytes(StandardCharsets.UTF_8));
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public void stop() throws IOException {
        try {
            server.shutdown();
        } catch (IOException slow) {
            // The SDK's worker may still hold a connection on a busy machine; the socket is closed.
        }
    }

    public String baseUrl() {
        return server.url("/api/").toString();
    }

    public synchronized void removeFile(String name) {
        files.remove(name);
    }

    public synchronized byte[] fileContent(String name) {
        return files.get(name);
    }

    /** The requests so far whose path starts with prefix, oldest first. */
    public synchronized List<HttpUrl> requests(String prefix) {
        List<HttpUrl> found = new ArrayList<>();
        for (HttpUrl url : requests) if (url.encodedPath().startsWith(prefix)) found.add(url);
        return found;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        requests.add(url);
        String path = url.encodedPath();
        if (path.startsWith("/files/")) {
            byte[] content = files.get(path.substring(7));
            return content == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(content));
        }
        if (path.equals("/offer")) {
            Object[] offer = OFFERS[Integer.parseInt(url.queryParameter("id")) - 1];
            earned.merge(url.queryParameter("salt"), (Integer) offer[1], Integer::sum);
            return new MockResponse().setBody("<html><body>Offer done</body></html>");
        }
        if (!path.startsWith("/api/")) return new MockResponse().setResponseCode(404);
        if (!Integer.toString(appId).equals(url.queryParameter("appid"))) return json("error", null);
        switch (path.substring(5)) {
            case "session": {
                Map<String, Object> session = new LinkedHashMap<>();
                session.put("session_id", UUID.randomUUID().toString());
                session.put("salt", salts.computeIfAbsent(url.queryParameter("seldara_uid"), uid -> UUID.randomUUID().toString()));
                session.put("standard", true);
                session.put("rewarded", true);
                session.put("wall", true);
                return json("ok", session);
            }
            case "cache": {
                List<Object> items = new ArrayList<>();
                if ("true".equals(url.queryParameter("standard"))) items.add(nextAd(false));
                if ("true".equals(url.queryParameter("rewarded"))) items.add(nextAd(true));
                return json("ok", items);
            }
            case "statuscheck": {
                List<String> known = new ArrayList<>();
                for (Object[] ad : ADS) known.add(ad[0].toString());
                return json("ok", known.containsAll(Arrays.asList(url.queryParameter("ids").split(","))));
            }
            case "checkforoffercompletion": {
                Integer amount = earned.remove(url.queryParameter("salt"));
                return json("ok", Collections.singletonMap("amount", amount == null ? 0 : amount));
            }
            case "wall": {
                StringBuilder page = new StringBuilder("<html><body>");
                for (Object[] offer : OFFERS) {
                    page.append("<a href=\"").append(server.url("/offer").newBuilder()
                            .addQueryParameter("salt", url.queryParameter("salt"))
                            .addQueryParameter("id", offer[0].toString()).build())
                            .append("\">").append(offer[2]).append(" (").append(offer[1]).append(")</a>");
                }
                return new MockResponse().setBody(page.append("</body></html>").toString());
            }
            case "wallopen": case "click": case "videoplay": case "videocomplete":
                return new MockResponse();
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** The next seed ad of the kind, in turn: rewarded ads as native video ads, others as web ads. */
    private Map<String, Object> nextAd(boolean rewarded) {
        List<Object[]> kind = new ArrayList<>();
        for (Object[] ad : ADS) if (((Integer) ad[1] > 0) == rewarded) kind.add(ad);
        Object[] ad = kind.get(served[rewarded ? 1 : 0]++ % kind.size());
        Map<String, Object> item = new LinkedHashMap<>();
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("id", ad[0]);
        if (rewarded) {
            request.put("reward", ad[1]);
            request.put("video_mode", "VIDEO");
            request.put("ad_url", server.url("/files/page" + ad[0] + ".html").toString());
            request.put("vast_url", server.url("/files/vast" + ad[0] + ".xml").toString());
            request.put("video_url", server.url("/files/video" + ad[0] + ".mp4").toString());
            request.put("video_cache_id", "vc" + ad[0]);
            item.put("ad", request);
        } else {
            request.put("url", server.url("/files/web" + ad[0] + ".html").toString());
            item.put("web_ad", request);
        }
        return item;
    }

    private MockResponse json(String status, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json")
                .setBody(moshi.adapter(Object.class).toJson(body));
    }
}

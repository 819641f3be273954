package server.offertoro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the second offer wall's ad service (HTTPS on 127.0.0.1, with a fresh certificate
 * that HTTPS then trusts). It knows one app (id, secret key, monetization tool), its offers, and
 * each user's completed offers, and answers the routes that the wall's requesters call from that
 * state; impressions, error logs and tickets are recorded. While down is set every route answers 503.
 */
public class OfferToroServer {
    public static class Offer {
        public final long id;
        public final String name;
        public final double amount;

        public Offer(long id, String name, double amount) {
            this.id = id;
            this.name = name;
            this.amount = amount;
        }
    }

    public final String appId;
    public final String secretKey;
    public final int tool;
    public final String currency = "Coins";
    public final List<Offer> offers = Collections.synchronizedList(new ArrayList<Offer>());
    // user id -> completed offers (offer id -> date), in the order they were credited
    public final Map<String, LinkedHashMap<Long, String>> completed = new HashMap<>();
    // user id -> total that the last credits answer reported
    public final Map<String, Double> reportedTotals = new HashMap<>();
    public final List<String> impressions = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> errorLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> tickets = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public volatile boolean down;
    private final HttpsServer server;

    public OfferToroServer(String appId, String secretKey, int tool) throws IOException {
        this.appId = appId;
        this.secretKey = secretKey;
        this.tool = tool;
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(new HandshakeCertificates.Builder()
                .heldCertificate(certificate).build().sslContext()));
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        server.createContext("/", this::handle);
        server.start();
    }

    // host:port, for the app's host setting
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void complete(String userId, long offerId, String date) {
        completed.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(offerId, date);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            byte[] request = readAll(exchange.getRequestBody());
            if (down) {
                status = 503;
                body = "{}";
            } else {
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                JSONObject answer = route(exchange.getRequestURI().getPath(), query, contentType, request);
                if (answer == null) {
                    status = 404;
                    body = "{}";
                } else {
                    status = answer.optInt("http", 200);
                    answer.remove("http");
                    body = answer.toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject route(String path, Map<String, String> query, String contentType, byte[] request) throws JSONException {
        switch (path) {
            case "/api/app_init":
                if (!authorized(query)) {
                    return error("Wrong secret key");
                }
                if (!String.valueOf(tool).equals(query.get("monetization_tool"))) {
                    return error("Wrong monetization tool");
                }
                return new JSONObject().put("status", "Success");
            case "/api/offers":
            case "/api/user_wallet": {
                if (!authorized(query)) {
                    return error("Wrong secret key");
                }
                boolean wallet = path.equals("/api/user_wallet");
                Map<Long, String> done = completed.getOrDefault(query.get("USER_ID"), new LinkedHashMap<Long, String>());
                JSONArray items = new JSONArray();
                for (Long id : wallet ? done.keySet() : ids()) {
                    Offer offer = find(id);
                    if (offer == null || (!wallet && done.containsKey(id))) {
                        continue;
                    }
                    items.put(new JSONObject().put("name", offer.name).put("amount", offer.amount)
                            .put("summary", "Earn " + offer.amount + " " + currency)
                            .put("description", "Complete <b>" + offer.name + "</b> to earn.")
                            .put("image_url", "")
                            .put("offer_url", "https://" + host() + "/click?offer_id=" + offer.id + "&user=[USER_ID]")
                            .put("date", done.get(id)));
                }
                return new JSONObject().put("response", new JSONObject().put("currency_name", currency)
                        .put("offers_count", items.length()).put("offers", items));
            }
            case "/api/usertotals": {
                if (!authorized(query)) {
                    return error("Wrong secret key");
                }
                String userId = query.get("USER_ID");
                double total = 0;
                for (Long id : completed.getOrDefault(userId, new LinkedHashMap<Long, String>()).keySet()) {
                    total += find(id).amount;
                }
                double reported = reportedTotals.getOrDefault(userId, 0d);
                reportedTotals.put(userId, total);
                JSONObject result = new JSONObject().put("new_amount", total - reported).put("total_amount", total);
                return new JSONObject().put("response", new JSONObject().put("results", new JSONArray().put(result)));
            }
            case "/api/register_impression":
                if (!authorized(query)) {
                    return error("Wrong secret key");
                }
                impressions.add(query.get("USER_ID") + "/" + query.get("offer_id"));
                return new JSONObject().put("status", "success");
            case "/api/error_log": {
                // failures are logged whatever key the app has
                Map<String, String> fields = parseMultipart(contentType, request);
                fields.put("appid", query.get("appid"));
                fields.put("monetization_tool", query.get("monetization_tool"));
                errorLogs.add(fields);
                return new JSONObject().put("status", "success");
            }
            case "/api/missing_credits": {
                Map<String, String> fields = parseMultipart(contentType, request);
                if (fields.getOrDefault("email", "").isEmpty() || fields.getOrDefault("description", "").isEmpty()) {
                    return error("Email and description are required").put("http", 400);
                }
                tickets.add(fields);
                return new JSONObject().put("status", "success").put("error_desc",
                        "Ticket " + tickets.size() + " for offer " + fields.get("offer_id") + " received");
            }
            default:
                return null;
        }
    }

    private boolean authorized(Map<String, String> query) {
        return appId.equals(query.get("appid")) && secretKey.equals(query.get("secretkey"));
    }

    private JSONObject error(String description) throws JSONException {
        return new JSONObject().put("status", "Error").put("error_desc", description);
    }

    private List<Long> ids() {
        List<Long> ids = new ArrayList<>();
        for (Offer offer : offers) {
            ids.add(offer.id);
        }
        return ids;
    }

    private Offer find(long id) {
        for (Offer offer : offers) {
            if (offer.id == id) {
                return offer;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    // Form fields by name; a file part is kept as "<name>#<index>" -> "<filename>:<byte count>:<jpeg?>".
    private static Map<String, String> parseMultipart(String contentType, byte[] request) {
        Map<String, String> fields = new LinkedHashMap<>();
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String body = new String(request, StandardCharsets.ISO_8859_1);
        int files = 0;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = value(headers, "name=\"");
            String fileName = value(headers, "filename=\"");
            if (fileName == null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                boolean jpeg = content.length() > 2 && content.charAt(0) == 0xFF && content.charAt(1) == 0xD8;
                fields.put(name + "#" + files++, fileName + ":" + content.length() + ":" + jpeg);
            }
        }
        return fields;
    }

    private static String value(String headers, String key) {
        int start = headers.indexOf(key);
        return start < 0 ? null : headers.substring(start + key.length(), headers.indexOf('"', start + key.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

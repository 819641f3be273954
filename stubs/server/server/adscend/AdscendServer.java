// Stand-in for the offer-wall server (an ad service that can't be had here): answers the routes
// that offerwall.network.tasks and AdscendClient call, over HTTPS on 127.0.0.1 (mockwebserver with
// an okhttp-tls certificate that start() makes the JVM trust). Every answer is computed from the
// state below: walls with their settings and offers, categories, transactions per user, the
// tickets and survey profiles posted to it, and the surveys of each publisher.
package server.adscend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class AdscendServer extends Dispatcher {

    /** One offer wall: a publisher's profile (adwall) with its settings and offers. */
    public static class Wall {
        public String currencyName = "Coins";
        public boolean showCurrency = true;
        public int profileSurveys = 1;
        public JsonElement customization = new JsonArray();
        public final List<JsonObject> offers = new ArrayList<>();
    }

    public final MockWebServer server = new MockWebServer();
    /** Walls by "publisherId/profileId". */
    public final Map<String, Wall> walls = new LinkedHashMap<>();
    public final List<JsonObject> categories = new ArrayList<>();
    /** Transactions by "publisherId/profileId/userId". */
    public final Map<String, List<JsonObject>> transactions = new LinkedHashMap<>();
    /** Tickets as posted: their query parameters plus the wall and the user. */
    public final List<Map<String, String>> tickets = new ArrayList<>();
    /** Survey profiles by "publisherId/userId/accountId/profileKey", as posted. */
    public final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    /** Verification e-mails sent, by profile key as in profiles. */
    public final Map<String, Integer> verificationEmails = new LinkedHashMap<>();
    /** Surveys by publisherId. */
    public final Map<String, List<JsonObject>> surveys = new LinkedHashMap<>();

    /** Seed data: publisher 1001 with wall 2002, its offers, categories, surveys and one user's history. */
    public AdscendServer seed() {
        Wall wall = new Wall();
        walls.put("1001/2002", wall);
        wall.offers.add(offer("11", "Install Puzzle Quest", 120, "1", false));
        wall.offers.add(offer("12", "Watch a trailer", 15, "2", true));
        wall.offers.add(offer("13", "Sign up for News Daily", 60, "3", false));
        wall.offers.add(offer("14", "Reach level 5 in Farm Land", 300, "1", false));
        categories.add(category("1", "Games", "public"));
        categories.add(category("2", "Videos", "public"));
        categories.add(category("3", "Sign-ups", "internal"));
        List<JsonObject> history = new ArrayList<>();
        history.add(transaction("11", "Install Puzzle Quest", "c-501", "2026-12-01 10:00:00", "complete"));
        history.add(transaction("13", "Sign up for News Daily", "c-502", null, "pending"));
        transactions.put("1001/2002/user-1", history);
        List<JsonObject> list = new ArrayList<>();
        list.add(survey("s-1", "Shopping habits", 80, 10));
        list.add(survey("s-2", "Pet owners", 150, 20));
        list.add(survey("s-3", "Mobile games", 40, 5));
        surveys.put("1001", list);
        return this;
    }

    /** Starts on 127.0.0.1 with a fresh certificate, which becomes the one HTTPS trusts. */
    public AdscendServer start() throws IOException {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), false);
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The host:port that the client's host setting takes. */
    public String host() {
        return "127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public static JsonObject offer(String id, String name, int payout, String categoryId, boolean video) {
        JsonObject offer = new JsonObject();
        offer.addProperty("offer_id", id);
        offer.addProperty("name", name);
        offer.addProperty("description", name);
        offer.addProperty("click_url", "https://offers.test/click/" + id);
        offer.addProperty("currency_count", payout);
        offer.addProperty("category_id", categoryId);
        offer.addProperty("video_associated", video);
        return offer;
    }

    public static JsonObject transaction(String offerId, String name, String clickId, String completedAt, String status) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("offer_id", offerId);
        transaction.addProperty("offer_name", name);
        transaction.addProperty("click_id", clickId);
        transaction.addProperty("completed_at", completedAt);
        transaction.addProperty("status", status);
        return transaction;
    }

    static JsonObject category(String id, String name, String visibility) {
        JsonObject category = new JsonObject();
        category.addProperty("category_id", id);
        category.addProperty("name", name);
        category.addProperty("visibility", visibility);
        return category;
    }

    static JsonObject survey(String id, String name, int payout, int minutes) {
        JsonObject survey = new JsonObject();
        survey.addProperty("survey_id", id);
        survey.addProperty("name", name);
        survey.addProperty("currency_count", payout);
        survey.addProperty("length_minutes", minutes);
        survey.addProperty("click_url", "https://surveys.test/start/" + id);
        return survey;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        String route = String.join("/", path);
        if (route.equals("adwall/categories.json")) {
            return categories(url.queryParameter("visibility"));
        }
        if (route.matches("adwall/api/publisher/[^/]+/profile/[^/]+/offers\\.json")) {
            return offers(walls.get(path.get(3) + "/" + path.get(5)), url);
        }
        if (route.matches("adwall/api/v1\\.1/publisher/[^/]+/profile/[^/]+/details\\.json")) {
            return details(walls.get(path.get(4) + "/" + path.get(6)));
        }
        if (route.matches("adwall/api/publisher/[^/]+/profile/[^/]+/user/[^/]+/transactions\\.json")) {
            return transactions(path.get(3) + "/" + path.get(5) + "/" + path.get(7), url);
        }
        if (route.matches("adwall/api/publisher/[^/]+/profile/[^/]+/user/[^/]+/tickets\\.json")
                && request.getMethod().equals("POST")) {
            return ticket(path, url);
        }
        if (route.matches("v1/publisher/[^/]+/user-profile/[^/]+/[^/]+/[^/]+\\.json")
                && request.getMethod().equals("POST")) {
            String key = route.substring("v1/publisher/".length(), route.length() - ".json".length())
                    .replace("/user-profile", "");
            return createProfile(path.get(2), key, request.getBody().readUtf8());
        }
        if (route.matches("v1/publisher/[^/]+/user-profile/[^/]+/[^/]+/[^/]+/surveys\\.json")) {
            return surveys(profileKey(path), url);
        }
        if (route.matches("v1/publisher/[^/]+/user-profile/[^/]+/[^/]+/[^/]+/email/verification\\.json")
                && request.getMethod().equals("POST")) {
            String key = profileKey(path);
            if (!profiles.containsKey(key)) return new MockResponse().setResponseCode(404);
            verificationEmails.merge(key, 1, Integer::sum);
            return json(200, new JsonObject());
        }
        return new MockResponse().setResponseCode(404);
    }

    private static String profileKey(List<String> path) {
        return path.get(2) + "/" + path.get(4) + "/" + path.get(5) + "/" + path.get(6);
    }

    private MockResponse categories(String visibility) {
        JsonArray array = new JsonArray();
        for (JsonObject category : categories) {
            if (category.get("visibility").getAsString().equals(visibility)) array.add(category);
        }
        return json(200, array);
    }

    /** Offers sorted by payout (sort_order), then one page of limit from offset; other parameters filter by field. */
    private MockResponse offers(Wall wall, HttpUrl url) {
        if (wall == null) return new MockResponse().setResponseCode(404);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject offer : wall.offers) {
            boolean keep = true;
            for (String name : url.queryParameterNames()) {
                if (offer.has(name) && !offer.get(name).getAsString().equals(url.queryParameter(name))) keep = false;
            }
            if (keep) matching.add(offer);
        }
        int sign = "asc".equals(url.queryParameter("sort_order")) ? 1 : -1;
        matching.sort((a, b) -> sign * Integer.compare(a.get("currency_count").getAsInt(), b.get("currency_count").getAsInt()));
        int offset = Integer.parseInt(url.queryParameter("offset"));
        int end = Math.min(matching.size(), offset + Integer.parseInt(url.queryParameter("limit")));
        if (offset >= end) return new MockResponse().setResponseCode(204);
        JsonArray page = new JsonArray();
        for (JsonObject offer : matching.subList(offset, end)) page.add(offer);
        JsonObject body = new JsonObject();
        body.add("offers", page);
        return json(200, body);
    }

    private MockResponse details(Wall wall) {
        if (wall == null) return new MockResponse().setResponseCode(404);
        JsonObject currency = new JsonObject();
        currency.addProperty("name", wall.currencyName);
        currency.addProperty("visible", wall.showCurrency);
        JsonObject settings = new JsonObject();
        settings.add("currency", currency);
        settings.add("customization", wall.customization);
        settings.addProperty("profile_surveys", wall.profileSurveys);
        JsonObject profile = new JsonObject();
        profile.add("settings", settings);
        JsonObject body = new JsonObject();
        body.add("profile", profile);
        return json(200, body);
    }

    /** All of a user's transactions with include_incomplete_offers, else the completed ones; notification=1 gives each completed one once. */
    private MockResponse transactions(String userKey, HttpUrl url) {
        boolean incomplete = "1".equals(url.queryParameter("include_incomplete_offers"));
        boolean notification = "1".equals(url.queryParameter("notification"));
        JsonArray array = new JsonArray();
        for (JsonObject transaction : transactions.getOrDefault(userKey, new ArrayList<>())) {
            boolean complete = "complete".equals(transaction.get("status").getAsString());
            if (notification && complete && !transaction.has("notified")) {
                array.add(transaction.deepCopy());
                transaction.addProperty("notified", true);
            } else if (!notification && (complete || incomplete)) {
                array.add(transaction);
            }
        }
        if (array.size() == 0) return new MockResponse().setResponseCode(204);
        JsonObject body = new JsonObject();
        body.add("transactions", array);
        return json(200, body);
    }

    private MockResponse ticket(List<String> path, HttpUrl url) {
        if (!walls.containsKey(path.get(3) + "/" + path.get(5))) return new MockResponse().setResponseCode(404);
        Map<String, String> ticket = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) ticket.put(name, url.queryParameter(name));
        for (String required : new String[]{"name", "email", "message"}) {
            if (ticket.get(required) == null || ticket.get(required).isEmpty()) {
                return json(400, error(new String[]{"The " + required + " field is required."}));
            }
        }
        ticket.put("publisher", path.get(3));
        ticket.put("profile", path.get(5));
        ticket.put("user", path.get(7));
        tickets.add(ticket);
        JsonObject body = new JsonObject();
        body.addProperty("ticket_id", tickets.size());
        return json(201, body);
    }

    /** Checks the posted profile the way the server's validation messages tell, then keeps it. */
    private MockResponse createProfile(String publisherId, String key, String body) {
        JsonObject profile = new JsonParser().parse(body).getAsJsonObject();
        List<String> errors = new ArrayList<>();
        String first = text(profile, "first_name"), last = text(profile, "last_name");
        if (!first.matches("\\p{L}*")) errors.add("The first name may only contain letters.");
        if (first.length() < 2) errors.add("The first name must be at least 2 characters.");
        if (!last.matches("\\p{L}*")) errors.add("The last name may only contain letters.");
        if (last.length() < 2) errors.add("The last name must be at least 2 characters.");
        if (!text(profile, "city").matches("[\\p{L} .'-]*")) errors.add("The city format is invalid.");
        if (!text(profile, "state").matches("[\\p{L} .'-]*")) errors.add("The state format is invalid.");
        if (!profile.has("devices") || profile.getAsJsonArray("devices").size() == 0) {
            errors.add("The target system selected field is required.");
        }
        if (!errors.isEmpty()) return json(400, error(errors.toArray(new String[0])));
        if (profiles.containsKey(key)) return json(409, error(new String[]{"profile_exists"}));
        for (Map.Entry<String, JsonObject> entry : profiles.entrySet()) {
            if (entry.getKey().startsWith(publisherId + "/")
                    && text(entry.getValue(), "email").equalsIgnoreCase(text(profile, "email"))) {
                return json(409, error(new String[]{"email_exists"}));
            }
        }
        profiles.put(key, profile);
        return json(201, profile);
    }

    /** The publisher's surveys for an existing profile; each query parameter must equal the survey's field. */
    private MockResponse surveys(String key, HttpUrl url) {
        if (!profiles.containsKey(key)) return new MockResponse().setResponseCode(404);
        JsonArray array = new JsonArray();
        for (JsonObject survey : surveys.getOrDefault(key.substring(0, key.indexOf('/')), new ArrayList<>())) {
            boolean keep = true;
            for (String name : url.queryParameterNames()) {
                if (!survey.has(name) || !survey.get(name).getAsString().equals(url.queryParameter(name))) keep = false;
            }
            if (keep) array.add(survey);
        }
        if (array.size() == 0) return new MockResponse().setResponseCode(204);
        JsonObject body = new JsonObject();
        body.add("surveys", array);
        return json(200, body);
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static JsonObject error(String[] messages) {
        JsonObject body = new JsonObject();
        body.add("errors", new Gson().toJsonTree(messages));
        return body;
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}

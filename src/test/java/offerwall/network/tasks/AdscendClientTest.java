/*
 * Tests the offer-wall network client against a local, pre-seeded test server under Robolectric.
 * setUp points the client's static host, user id and profile key at that server, and each test
 * builds one fetch or submit task and runs it on a fresh thread. The test thread then idles the
 * main looper until the task posts its outcome to a Result, which records success, status and
 * data. Each test checks both what the client handed back and what the server recorded. The
 * client's fields are static and shared by every test, so setUp resets them, profile included,
 * before each one.
 */
package offerwall.network.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.adscendmedia.sdk.rest.model.Category;
import com.adscendmedia.sdk.rest.model.Offer;
import com.adscendmedia.sdk.rest.model.Profile;
import com.adscendmedia.sdk.rest.model.Survey;
import com.adscendmedia.sdk.rest.model.Transaction;
import com.adscendmedia.sdk.rest.response.ADProfileResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import offerwall.network.tasks.listeners.OffersCallback;
import offerwall.network.tasks.listeners.ResponseCallback;
import offerwall.network.tasks.model.SupportTicket;
import server.adscend.AdscendServer;

/**
 * Robolectric gives the Handler and Looper a real main looper, which the tasks post to and the
 * tests drain by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class AdscendClientTest {

    /** Keeps what a task posted to the main thread. */
    static class Result implements ResponseCallback, OffersCallback {
        /**
         * Boxed so that null means no callback has arrived yet; await polls on exactly that.
         */
        Boolean success;
        int status;
        Object data;
        /**
         * Only onOffersReceived sets this; the video-offer test expects 4 here against 3 delivered
         * offers, so it is the count before the client's filtering.
         */
        int rawCount;

        @Override public void onSuccess(int statusCode, Object data) { done(true, statusCode, data); }
        @Override public void onFailure(int statusCode, Object data) { done(false, statusCode, data); }
        /**
         * A received offers page always counts as success, with the list kept as data.
         */
        @Override public void onOffersReceived(int statusCode, List<Offer> offers, int rawCount) {
            this.rawCount = rawCount;
            done(true, statusCode, offers);
        }
        /**
         * This overload takes a String message, while ResponseCallback's takes an Object; both end
         * in done so tests read one shape.
         */
        @Override public void onFailure(int statusCode, String message) { done(false, statusCode, message); }

        void done(boolean success, int status, Object data) {
            // The assertion runs inside the callback, so a task that answers from its worker
            // thread fails the test instead of passing silently.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            this.success = success;
            this.status = status;
            this.data = data;
        }

        /** Idles the main looper until the task has posted its result. */
        Result await() throws InterruptedException {
            // At most 500 rounds of 10 ms, about five seconds; each round drains the main looper
            // so the task's posted Runnable runs on the test thread.
            for (int i = 0; i < 500 && success == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // Fails with "no result" on timeout rather than handing back a Result whose success is
            // still null.
            assertNotNull("no result", success);
            return this;
        }
    }

    AdscendServer server;
    AdscendClient client;
    Handler handler;

    @Before
    public void setUp() throws Exception {
        // seed fills the server with fixed walls, offers, history and tickets; start opens its
        // port, and host gives the address the client must call.
        server = new AdscendServer().seed().start();
        AdscendClient.host = server.host();
        AdscendClient.userId = "user-1";
        AdscendClient.profileKey = "key-1";
        // A leftover profile would carry earlier answers into the profile tests, since answers
        // edits whatever getProfile returns.
        AdscendClient.profile = null;
        client = AdscendClient.getInstance();
        // Tasks post their callbacks through this handler, so they land on the looper that await
        // idles.
        handler = new Handler(Looper.getMainLooper());
    }

    @After
    public void tearDown() throws Exception {
        // aFailedConnectionIsStatusZero has already stopped the server, so this runs a second stop
        // in that case.
        server.stop();
    }

    /**
     * The task must run off the test thread; the test thread stays free to idle the main looper
     * until the post arrives.
     */
    Result run(Runnable task, Result result) throws InterruptedException {
        new Thread(task).start();
        return result.await();
    }

    /**
     * Publisher 1001 and wall 2002 match the seeded wall key "1001/2002"; offset picks the page
     * and extra adds query fields.
     */
    Result offers(String offset, Hashtable<String, String> extra) throws InterruptedException {
        Result result = new Result();
        return run(new OffersFetchTask(client, "1001", "2002", "user-1", offset, extra,
                RuntimeEnvironment.getApplication(), handler, result), result);
    }

    @Test
    public void offersPageLeavesOutVideoOffersAndSendsTheUserAgent() throws Exception {
        Result result = offers("0", new Hashtable<String, String>());
        List<Offer> offers = (List<Offer>) result.data;
        // The seeded page holds four offers, one of them a video offer, so three are delivered
        // while rawCount keeps 4.
        assertEquals(3, offers.size());
        assertEquals(4, result.rawCount);
        assertEquals("Reach level 5 in Farm Land", offers.get(0).name);
        // takeRequest returns the earliest recorded request, which is the first offers call made
        // above.
        String userAgent = server.server.takeRequest().getHeader("User-Agent");
        assertTrue(userAgent, userAgent.contains("Adscend-SDK (Android/"));

        // Double-brace initialisation: an anonymous Hashtable subclass that adds category_id 3,
        // which must narrow the page to offer 13.
        Result category = offers("0", new Hashtable<String, String>() {{ put("category_id", "3"); }});
        assertEquals("13", ((List<Offer>) category.data).get(0).offerId);
    }

    @Test
    public void offersPastTheLastPageAreAnEmptyList() throws Exception {
        // Offset 30 lies past the seeded offers; the client reports this as success with status
        // 204 and an empty list, not as a failure.
        Result result = offers("30", new Hashtable<String, String>());
        assertEquals(Boolean.TRUE, result.success);
        assertEquals(204, result.status);
        assertTrue(((List<?>) result.data).isEmpty());
    }

    @Test
    public void categoriesOfOneVisibility() throws Exception {
        Result result = new Result();
        // Asks for one visibility, "public"; the seed has two such categories, with Videos second.
        run(new CategoriesFetchTask(client, "public", handler, result), result);
        List<Category> categories = (List<Category>) result.data;
        assertEquals(2, categories.size());
        assertEquals("Videos", categories.get(1).name);
    }

    @Test
    public void wallProfileSettings() throws Exception {
        // An empty customization object must still come back non-null, and profileSurveys 0 must
        // map to isProfileSurveys false.
        server.walls.get("1001/2002").customization = new com.google.gson.JsonObject();
        server.walls.get("1001/2002").profileSurveys = 0;
        Result result = new Result();
        run(new ProfileFetchTask(client, "1001", "2002", handler, result), result);
        ADProfileResponse profile = (ADProfileResponse) result.data;
        assertEquals("Coins", profile.currencyName);
        assertTrue(profile.showCurrency);
        assertNotNull(profile.customization);
        assertEquals(false, profile.isProfileSurveys);
    }

    @Test
    public void historyHoldsIncompleteOffersAndNoneIsEmpty() throws Exception {
        Result result = new Result();
        run(new HistoryFetchTask(client, "1001", "2002", "user-1", handler, result), result);
        List<Transaction> history = (List<Transaction>) result.data;
        // user-1 is seeded with two unfinished transactions; the second is still pending.
        assertEquals(2, history.size());
        assertEquals("pending", history.get(1).status);

        Result none = new Result();
        // user-2 has no history, which is success with 204 rather than failure.
        run(new HistoryFetchTask(client, "1001", "2002", "user-2", handler, none), none);
        assertEquals(Boolean.TRUE, none.success);
        assertEquals(204, none.status);
    }

    @Test
    public void completedOffersAreNotifiedOnce() throws Exception {
        Result first = new Result();
        // The first run reports the one completed transaction; the second run against unchanged
        // server data gets 204 and an empty list, so one completion is delivered once only.
        run(new CompletedOffersTask(client, "1001", "2002", "user-1", RuntimeEnvironment.getApplication(), handler, first), first);
        List<Transaction> completed = (List<Transaction>) first.data;
        assertEquals(1, completed.size());
        assertEquals("c-501", completed.get(0).clickId);

        Result second = new Result();
        run(new CompletedOffersTask(client, "1001", "2002", "user-1", RuntimeEnvironment.getApplication(), handler, second), second);
        assertEquals(204, second.status);
        assertTrue(((List<?>) second.data).isEmpty());
    }

    /**
     * The click id and offer id match a transaction seeded for user-1 on wall 2002.
     */
    SupportTicket ticket() {
        SupportTicket ticket = new SupportTicket();
        ticket.name = "Ann";
        ticket.email = "ann@mail.test";
        ticket.message = "No coins for the puzzle game";
        ticket.clickId = "c-501";
        ticket.offerId = "11";
        ticket.subject = "Missing credits";
        ticket.offerName = "Install Puzzle Quest";
        return ticket;
    }

    @Test
    public void ticketIsSentAndOnlyACreatedOneSucceeds() throws Exception {
        Result sent = new Result();
        // submitTicket starts its own work, so no thread is made here; await still drains the main
        // looper.
        client.submitTicket(ticket(), "1001", "2002", sent);
        sent.await();
        assertEquals(Boolean.TRUE, sent.success);
        assertEquals(201, sent.status);
        Map<String, String> kept = server.tickets.get(0);
        // The user field comes from the client's static userId, since the ticket itself has no
        // user.
        assertEquals("user-1", kept.get("user"));
        assertEquals("c-501", kept.get("click_id"));
        assertEquals("Install Puzzle Quest", kept.get("offer_name"));

        Result unknownWall = new Result();
        // Wall 9999 is unknown to the server, so the callback reports failure and no second ticket
        // is stored.
        client.submitTicket(ticket(), "1001", "9999", unknownWall);
        assertEquals(Boolean.FALSE, unknownWall.await().success);
        assertEquals(1, server.tickets.size());
    }

    /**
     * Edits the shared profile in place, because CreateProfileTask sends whatever getProfile
     * holds. Setting slot 2 of devicesOwnIndex to 2 and pet 0 to true becomes devices [2] and pets
     * [0] on the server.
     */
    Profile answers(String first, String last, String email) {
        Profile profile = AdscendClient.getProfile();
        profile.firstname = first;
        profile.lastname = last;
        profile.email = email;
        profile.gender = "f";
        profile.city = "Springfield";
        profile.devicesOwnIndex[2] = 2;
        profile.petIndices[0] = true;
        return profile;
    }

    /**
     * accountId is the third part of the key under which the server keeps the profile, as in
     * "1001/user-1/acct-1/key-1".
     */
    Result createProfile(String accountId) throws InterruptedException {
        Result result = new Result();
        return run(new CreateProfileTask(client, "1001", accountId, RuntimeEnvironment.getApplication(), handler, result), result);
    }

    @Test
    public void profileIsCreatedWithEveryAnswer() throws Exception {
        answers("Ann", "Lee", "ann@mail.test");
        Result result = createProfile("acct-1");
        assertEquals(Boolean.TRUE, result.success);
        assertEquals(201, result.status);
        // The key is publisher, user, account and profile key joined by slashes.
        com.google.gson.JsonObject kept = server.profiles.get("1001/user-1/acct-1/key-1");
        assertEquals("Springfield", kept.get("city").getAsString());
        assertEquals(2, kept.getAsJsonArray("devices").get(0).getAsInt());
        assertEquals(0, kept.getAsJsonArray("pets").get(0).getAsInt());
    }

    @Test
    public void profileErrorsBecomeTheUsersMessage() throws Exception {
        // A one-letter first name is refused with 400, and the client passes on the user-facing
        // message as data.
        answers("A", "Lee", "ann@mail.test");
        Result shortFirst = createProfile("acct-1");
        assertEquals(400, shortFirst.status);
        assertTrue((String) shortFirst.data, ((String) shortFirst.data).startsWith("There was a problem with the profile information"));

        answers("Ann", "Lee", "ann@mail.test");
        assertEquals(201, createProfile("acct-1").status);
        // Creating again under the same key gives 409. user-2 with the same email also gets 409
        // and exactly the same message, so the email alone decides the duplicate.
        Result again = createProfile("acct-1");
        assertEquals(409, again.status);
        assertTrue(((String) again.data).startsWith("Sorry but it looks like this person already has a profile"));
        AdscendClient.userId = "user-2";
        Result sameEmail = createProfile("acct-2");
        assertEquals(409, sameEmail.status);
        assertEquals(again.data, sameEmail.data);
    }

    @Test
    public void surveysOfTheProfileAndNoneBefore() throws Exception {
        Result before = new Result();
        // Before any profile exists the server answers 404, yet the callback reports success with
        // an empty list.
        client.getSurveys(RuntimeEnvironment.getApplication(), "1001", "acct-1", "key-1", new Hashtable<String, String>(), before);
        assertEquals(Boolean.TRUE, before.await().success);
        assertEquals(404, before.status);
        assertTrue(((List<?>) before.data).isEmpty());

        answers("Ann", "Lee", "ann@mail.test");
        createProfile("acct-1");
        Result all = new Result();
        client.getSurveys(RuntimeEnvironment.getApplication(), "1001", "acct-1", "key-1", new Hashtable<String, String>(), all);
        assertEquals(3, ((List<?>) all.await().data).size());
        Result filtered = new Result();
        Hashtable<String, String> filters = new Hashtable<>();
        // A 20-minute length filter must put the pet survey first among the three seeded ones.
        filters.put("length_minutes", "20");
        client.getSurveys(RuntimeEnvironment.getApplication(), "1001", "acct-1", "key-1", filters, filtered);
        assertEquals("Pet owners", ((List<Survey>) filtered.await().data).get(0).name);
    }

    @Test
    public void verificationEmailIsSentAgainForTheUsersProfile() throws Exception {
        answers("Ann", "Lee", "ann@mail.test");
        createProfile("acct-1");
        Result result = new Result();
        // The server counts resends per profile key; one call must leave a count of 1.
        run(new ResendEmailTask(client, "1001", "acct-1", AdscendClient.profileKey, handler, result), result);
        assertEquals(Boolean.TRUE, result.success);
        assertEquals(Integer.valueOf(1), server.verificationEmails.get("1001/user-1/acct-1/key-1"));
    }

    @Test
    public void aFailedConnectionIsStatusZero() throws Exception {
        // Stopping the server first makes the connection itself fail, which arrives as failure
        // with status 0 rather than an HTTP code.
        server.stop();
        Result result = offers("0", new Hashtable<String, String>());
        assertEquals(Boolean.FALSE, result.success);
        assertEquals(0, result.status);
    }
}

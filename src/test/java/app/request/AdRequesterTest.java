/*
 * Robolectric tests of AdRequester against a local MediationServer. setUp registers a token and
 * two banner ads, points NetworkUtils at the server, and starts and initializes SdkCore for app id
 * 12345 within 10 seconds. Callback results are collected into lists that the tests poll with
 * waitFor. The tests cover serving a cached response versus fetching a new one, the query and
 * header shape of a request, and refusals before any network call. tearDown clears the SDK
 * instance and the UserData values and shuts the server down.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.network.utils.NetworkUtils;
import app.sdk.ad.AdFormat;
import app.sdk.user.UserData;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import sdk.core.SdkCore;
import server.mediation.MediationServer;

@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {

    private final MediationServer server = new MediationServer();
    /**
     * CopyOnWriteArrayList lets callbacks write from another thread while waitFor reads the lists
     * without a race.
     */
    private final List<Intent> intents = new CopyOnWriteArrayList<>();
    private final List<RequestError> errors = new CopyOnWriteArrayList<>();
    private final IntentCallback callback = new IntentCallback() {
        @Override
        public void onIntent(Intent intent) {
            intents.add(intent);
        }

        @Override
        public void onError(RequestError error) {
            errors.add(error);
        }
    };
    private Activity activity;
    private SdkCore core;

    @Before
    public void setUp() throws Exception {
        server.tokens.put("12345", "token-1");
        server.ads.put("banner", Arrays.asList("b-1", "b-2"));
        NetworkUtils.baseUrl = server.start();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        SdkCore.instance = null;
        core = SdkCore.start("12345", activity);
        core.configuration.appSettings.token = "token-1";
        core.initialize();
        core.initFuture.get(10, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() throws Exception {
        SdkCore.instance = null;
        UserData.values.clear();
        server.web.shutdown();
    }

    /**
     * Each pass fails once 10 seconds have gone, runs the tasks queued on the main looper so that
     * posted callbacks can fire, then sleeps 10 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * The count is taken before dispatching, so the wait ends on a new intent (for example, going
     * from 1 to 2) or on any error. The test then fails if any error arrived.
     */
    private void dispatchAndWait(AdRequester requester) throws InterruptedException {
        int before = intents.size();
        requester.dispatch(activity);
        waitFor(() -> intents.size() > before || !errors.isEmpty());
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void aValidCachedResponseIsServedAndAnInvalidOneFetchedAgain() throws Exception {
        // The first banner dispatch goes to the server once, and its response carries the second
        // ad, "b-2".
        dispatchAndWait(new AdRequester(callback, AdFormat.BANNER));
        assertEquals(1, server.adRequests.size());
        assertTrue(intents.get(0).getStringExtra("response").contains("b-2"));

        // The second dispatch is served from the cache: the request count stays at 1 and the very
        // same Intent object is delivered again.
        dispatchAndWait(new AdRequester(callback, AdFormat.BANNER));
        assertEquals(1, server.adRequests.size());
        assertSame(intents.get(0), intents.get(1));

        // A validator that rejects every response makes the cached one invalid, so the third
        // dispatch fetches again and the request count reaches 2.
        core.configuration.adapterFactory.validators.add((response, params) -> false);
        dispatchAndWait(new AdRequester(callback, AdFormat.BANNER));
        assertEquals(2, server.adRequests.size());
        // the dropped response had been served, so its drop is tracked
        waitFor(() -> server.events.contains("banner_tracking:CachedContainerFill:container"));
    }

    @Test
    public void theModifiersShapeTheRequest() throws Exception {
        // UserData values are sent in the X-User-Data header, so "age" and "30" arrive as
        // "age=30".
        UserData.values.put("age", "30");
        AdRequester requester = new AdRequester(callback, AdFormat.OFFER_WALL);
        // The stored TRANSACTION_ID and CURRENCY_ID appear in the URL as ltid and currency_id,
        // while the raw "placement" param passes through under its own name.
        requester.params.store("TRANSACTION_ID", "t-1");
        requester.params.store("CURRENCY_ID", "coins");
        requester.params.getParams().put("placement", "home");

        dispatchAndWait(requester);

        RecordedRequest request = server.adRequests.get(0);
        HttpUrl url = request.getRequestUrl();
        assertEquals("t-1", url.queryParameter("ltid"));
        assertEquals("coins", url.queryParameter("currency_id"));
        assertEquals("home", url.queryParameter("placement"));
        // AD_FORMAT is kept in the params, as the last assertion shows, but it is not sent as an
        // ad_format query parameter.
        assertNull(url.queryParameter("ad_format"));
        // The request_id in the URL must equal the one put on the delivered intent.
        assertEquals(intents.get(0).getStringExtra("request_id"), url.queryParameter("request_id"));
        assertEquals(activity.getPackageName(), url.queryParameter("app_bundle_name"));
        assertEquals(SdkCore.version, url.queryParameter("sdk_version"));
        assertTrue(url.queryParameter("timestamp") != null && url.queryParameter("os_version") != null);
        assertEquals("age=30", request.getHeader("X-User-Data"));
        assertEquals(AdFormat.OFFER_WALL, requester.params.get("AD_FORMAT"));
    }

    @Test
    public void aRequestWithoutContextOrStartedSdkIsRefused() {
        // A null context is refused with NULL_CONTEXT_REFERENCE. Clearing the instance afterwards
        // makes the next dispatch fail with SDK_NOT_STARTED. The assertions run with no wait, so
        // both errors must arrive synchronously and without any server request.
        new AdRequester(callback, AdFormat.BANNER).dispatch(null);
        SdkCore.instance = null;
        new AdRequester(callback, AdFormat.BANNER).dispatch(activity);

        assertEquals(Arrays.asList(RequestError.NULL_CONTEXT_REFERENCE, RequestError.SDK_NOT_STARTED), errors);
        assertEquals(0, server.adRequests.size());
    }
}

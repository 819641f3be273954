/*
 * Tests how the SDK core starts against a local mediation server. It covers refusing bad app ids,
 * moving old preferences and cookies, fetching a signed configuration, caching it, starting the
 * mediation adapters and reporting the install once. setUp clears the singleton, replaces the
 * registered adapters with one stub that records its settings, seeds the server with a token and
 * adapter config for app 12345, and points NetworkUtils at that server. startAndInitialize resets
 * the singleton, sets the token, calls initialize and blocks on initFuture, so assertions see the
 * adapter settings and stored preferences afterwards.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import app.install.impl.DefaultInstallReporter;
import app.network.utils.NetworkUtils;
import app.request.AdRequester;
import app.request.IntentCallback;
import app.request.RequestError;
import app.sdk.ad.AdFormat;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import sdk.core.mediation.AdapterStarter;
import server.mediation.MediationServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    private final MediationServer server = new MediationServer();
    /**
     * A concurrent list, because the stub adapter may be started off the test thread while the
     * test reads and clears the list.
     */
    private final List<Map<String, Object>> adapterSettings = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // start hands back an existing instance, as the advertiser-id test shows, so each test
        // must begin with none.
        SdkCore.instance = null;
        AdapterStarter.instance.adapters.clear();
        // The only registered adapter; it starts nothing and just keeps the settings map it was
        // given.
        AdapterStarter.instance.adapters.put("AdColony", (activity, settings) -> adapterSettings.add(settings));
        // The server accepts app 12345 only with token-1; startAndInitialize sets the same token
        // on the configuration.
        server.tokens.put("12345", "token-1");
        server.mediation.put("12345", new JSONObject().put("AdColony", new JSONObject().put("app_id", "ac-7")));
        NetworkUtils.baseUrl = server.start();
        // A created Activity supplies the context for preferences and the cookie store.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        SdkCore.instance = null;
        server.web.shutdown();
    }

    private SdkCore startAndInitialize(String appId, String token) throws Exception {
        // Clearing again lets one test build a second, fresh core, for example to repeat
        // initialization after the server changes.
        SdkCore.instance = null;
        SdkCore core = SdkCore.start(appId, activity);
        core.configuration.appSettings.token = token;
        core.initialize();
        // The timeout makes a stalled initialization fail the test with TimeoutException instead
        // of hanging.
        core.initFuture.get(10, TimeUnit.SECONDS);
        return core;
    }

    private String cachedConfig() {
        // The cached configuration sits in a preferences file and key of the same name; the empty
        // string means nothing is cached.
        return activity.getSharedPreferences("SdkConfigurationNetworkOperation", Context.MODE_PRIVATE)
                .getString("SdkConfigurationNetworkOperation", "");
    }

    @Test
    public void startAndInitializeStartTheAdaptersWithTheFetchedConfig() throws Exception {
        SdkCore core = startAndInitialize("12345", "token-1");

        assertEquals(Boolean.TRUE, core.initFuture.get());
        assertEquals("ac-7", adapterSettings.get(0).get("app_id"));
        String userId = core.configuration.appSettings.userId;
        // The generated user id is 40 characters long and is saved in the newer preferences file.
        assertEquals(40, userId.length());
        assertEquals(userId, activity.getSharedPreferences("FyberPreferences", Context.MODE_PRIVATE)
                .getString("STATE_GENERATED_USERID_KEY", null));
        // A completed migration leaves this flag set, even when there was nothing to migrate.
        assertTrue(activity.getSharedPreferences("migration", Context.MODE_PRIVATE).getBoolean("successfulMigration", false));
    }

    @Test
    public void theOldPrefsAndCookiesAreMigrated() throws Exception {
        // Seeds the legacy preferences files before start, so migration must take over the old
        // user id and move the saved cookie into the WebView CookieManager.
        activity.getSharedPreferences("SponsorPayPublisherState", Context.MODE_PRIVATE).edit()
                .putString("STATE_GENERATED_USERID_KEY", "old-user").commit();
        activity.getSharedPreferences("SponsorPayCookiePrefsFile", Context.MODE_PRIVATE).edit()
                .putString("https://fyber.com", "session=abc").commit();

        SdkCore core = SdkCore.start("12345", activity);

        assertEquals("old-user", core.configuration.appSettings.userId);
        assertTrue(CookieManager.getInstance().getCookie("https://fyber.com").contains("session=abc"));
        // Migrated cookies go to CookieManager, so the newer cookie preferences file stays empty.
        assertTrue(activity.getSharedPreferences("FyberCookiePrefsFile", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void theCachedConfigIsUsedWhenTheServerFails() throws Exception {
        startAndInitialize("12345", "token-1");
        // After shutdown the second initialization cannot fetch, so the adapter must get the
        // configuration cached by the first run.
        server.web.shutdown();
        adapterSettings.clear();

        startAndInitialize("12345", "token-1");

        assertEquals("ac-7", adapterSettings.get(0).get("app_id"));
    }

    @Test
    public void aConfigWithABadSignatureIsNeitherUsedNorStored() throws Exception {
        startAndInitialize("12345", "token-1");
        String stored = cachedConfig();
        adapterSettings.clear();
        // The server now offers a different app_id, but the dispatcher below stamps every response
        // with a signature that does not match.
        server.mediation.put("12345", new JSONObject().put("AdColony", new JSONObject().put("app_id", "forged")));
        server.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // server.dispatch builds the usual response, and setHeader replaces its signature
                // header.
                return server.dispatch(request).setHeader("X-Signature", "0badc0de");
            }
        });

        startAndInitialize("12345", "token-1");

        // The adapter still starts with the first, cached value, and the stored configuration is
        // unchanged.
        assertEquals("ac-7", adapterSettings.get(0).get("app_id"));
        assertEquals(stored, cachedConfig());
    }

    @Test
    public void theInstallIsReportedOnce() throws Exception {
        SdkCore core = startAndInitialize("12345", "token-1");
        // initialize is called twice on this core and once more through a second start, yet only
        // one install report may reach the server.
        core.initialize();
        SdkCore.start("12345", activity).initialize();

        long end = System.currentTimeMillis() + 10000;
        // The report is sent in the background, so the test polls for up to ten seconds for the
        // first one.
        while (server.installs.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList("12345:" + core.configuration.appSettings.userId), server.installs);
    }

    @Test
    public void emptyAndAdvertiserAppIdsAreRefused() throws Exception {
        // Null, blank and advertiser-prefixed ids each make start throw IllegalArgumentException
        // and leave no instance behind.
        for (String appId : new String[]{null, " ", "adv-12345"}) {
            try {
                SdkCore.start(appId, activity);
                fail(appId);
            } catch (IllegalArgumentException expected) {
                assertNull(SdkCore.instance);
            }
        }
        // an advertiser id given to a started instance is caught when initializing: no install report
        SdkCore.start("12345", activity);
        // On an instance that already started, the advertiser id does not throw here; initialize
        // still completes, and no install is reported.
        SdkCore core = SdkCore.start("adv-12345", activity);
        core.initialize();
        core.initFuture.get(10, TimeUnit.SECONDS);
        assertTrue(core.started);
        assertTrue(server.installs.isEmpty());
    }

    @Test
    public void anUnsupportedDeviceNeitherStartsNorReportsNorRequests() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // API level 13 is forced through reflection; the finally block puts the real level back so
        // later tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
        try {
            SdkCore core = SdkCore.start("12345", activity);
            core.initialize();
            assertFalse(core.started);
            assertNull(core.configuration.store);
            // The install reporter refuses at once and returns false on this device level.
            assertFalse(new DefaultInstallReporter("12345").report(activity));

            final List<RequestError> errors = new ArrayList<>();
            new AdRequester(new IntentCallback() {
                @Override
                public void onIntent(Intent intent) {
                }

                @Override
                public void onError(RequestError error) {
                    errors.add(error);
                }
            }, AdFormat.BANNER).dispatch(activity);
            // The request ends in exactly one DEVICE_NOT_SUPPORTED error through the callback.
            assertEquals(Collections.singletonList(RequestError.DEVICE_NOT_SUPPORTED), errors);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Start, initialize, report and request together sent nothing to the server.
        assertEquals(0, server.web.getRequestCount());
    }

    @Test
    public void aPlainRunnableRunsAtOnceOnTheMainThread() {
        // A one-element array, since the lambda may only capture an effectively final variable.
        boolean[] ran = {false};
        // The test already runs on the main thread, so the Runnable runs before runOnMainThread
        // returns.
        Configuration.runOnMainThread(() -> ran[0] = true);
        assertTrue(ran[0]);
    }
}

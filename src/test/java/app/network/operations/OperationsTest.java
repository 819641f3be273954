/*
 * Robolectric tests against a local MediationServer whose URL replaces NetworkUtils.baseUrl before
 * each test; after each test SdkCore.instance is cleared and the server shut down. One test starts
 * the SDK and expects a video event operation to record one tracking event. Another fetches a
 * server file and then expects null once the server is down. The third expects Logger.error to
 * reach a sink planted in AppLog only until it is uprooted.
 */
package app.network.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.logging.AppLog;
import app.network.utils.NetworkUtils;
import sdk.core.SdkCore;
import sdk.core.util.Logger;
import server.mediation.MediationServer;

@RunWith(RobolectricTestRunner.class)
public class OperationsTest {

    private final MediationServer server = new MediationServer();

    @Before
    public void setUp() throws Exception {
        // This is the token the server holds for app id 12345, the id the SDK test starts with.
        server.tokens.put("12345", "token-1");
        server.files.put("terms.txt", "Play fair.");
        NetworkUtils.baseUrl = server.start();
    }

    @After
    public void tearDown() throws Exception {
        SdkCore.instance = null;
        server.web.shutdown();
    }

    @Test
    public void aVideoEventIsTrackedForTheStartedApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The instance is cleared before start so that no core left by an earlier test is reused.
        SdkCore.instance = null;
        SdkCore core = SdkCore.start("12345", activity);
        core.initialize();
        // The test waits at most 10 seconds for initialization; a timeout throws and fails the
        // test.
        core.initFuture.get(10, TimeUnit.SECONDS);

        BaseOperation operation = new VideoEventOperation.VideoEventOperationBuilder(() -> "played").build();

        assertEquals(Boolean.TRUE, operation.call());
        // The server must have recorded exactly one event, built from the supplied value "played".
        assertEquals(Collections.singletonList("rewarded_video_tracking:played:video"), server.events);
    }

    @Test
    public void aRemoteFileIsFetchedAndAMissingServerGivesNothing() throws Exception {
        assertEquals("Play fair.", new RemoteFileOperation(NetworkUtils.buildUrl("files/terms.txt")).call());
        // With the server down, the same operation returns null instead of throwing.
        server.web.shutdown();
        assertNull(new RemoteFileOperation(NetworkUtils.buildUrl("files/terms.txt")).call());
    }

    @Test
    public void errorsReachThePlantedSinksUntilTheyAreUprooted() {
        final List<String> lines = new ArrayList<>();
        AppLog.LogSink sink = new AppLog.LogSink() {
            @Override
            public void log(int priority, String tag, String message, Throwable t) {
                lines.add(message);
            }
        };
        AppLog.plant(sink);
        Logger.error("Fyber", "first");
        AppLog.uproot(sink);
        Logger.error("Fyber", "second");

        // Logger.error formats the line as "tag: message", so only "Fyber: first" is seen; the
        // second line comes after uproot.
        assertEquals(Collections.singletonList("Fyber: first"), lines);
        // The sink list is empty again, so no sink carries over into later tests.
        assertTrue(AppLog.sinks.isEmpty());
    }
}

/*
 * Robolectric tests that drive CampaignAd against a local CampaignServer and check what lands on
 * disk, in the ad's state and in the server's recorded requests, events and errors. setUp resets
 * the shared static state, points the production environment URL at the server and builds fresh
 * SDK components. Each test then starts loads and polls with await, which also runs main-looper
 * callbacks, until flags such as loaded or alarmActive, written files or recorded requests show
 * the work has finished.
 */
package ly.persona.sdk.campaign;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import okhttp3.mockwebserver.RecordedRequest;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import ads.sdk.campaign.support.AsyncExecutor;
import ly.persona.sdk.CampaignAlarmReceiver;
import ly.persona.sdk.util.FileUtils;
import server.campaign.CampaignServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.campaign.CampaignServer.PLAYABLE;
import static server.campaign.CampaignServer.VIDEO;
import static server.campaign.CampaignServer.ZIPPED;

@RunWith(RobolectricTestRunner.class)
public class CampaignAdTest {
    private CampaignServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new CampaignServer();
        // Requests built from Environment.PROD.url go to the local server for the rest of the
        // test.
        Environment.PROD.url = server.api();
        app = RuntimeEnvironment.getApplication();
        // These fields are static and outlive a test in the same JVM; without clearing them
        // getInstance would hand back an ad loaded earlier, and the alarm assertions would count
        // retries from an earlier test.
        CampaignAd.instances.clear();
        CreativeCache.GLOBAL_CACHE.clear();
        SdkComponents.instance = null;
        CampaignAlarmReceiver.alarmActive = false;
        CampaignAlarmReceiver.requestCount = 0;
        // as the app does: the instance is the SdkState made with its app key
        SdkState.instance = new SdkState(app, CampaignServer.APP_KEY);
        // getInstance builds new components because instance was nulled above, and init runs only
        // after SdkState.instance holds the server's app key.
        SdkComponents.getInstance().init();
    }

    @After
    public void tearDown() throws IOException {
        // setUp creates a new server for each test, so each one is stopped here.
        server.stop();
    }

    @Test
    public void initCachesTheVideoPlacementWithItsEndCard() throws Exception {
        // a video cut short by an earlier download is completed, though no length is sent
        File dir = new File(FileUtils.videoDir(), "video1");
        // A partial file holding "video" is left where the download will go; the later read
        // expects "video bytes", so the load must complete the existing file rather than keep it
        // as it is.
        dir.mkdirs();
        FileUtils.writeFile("video", dir, "video1");
        boolean[] ready = new boolean[1];
        // ready flips only in onSuccess; onError is empty, so a failed init shows up as an await
        // timeout.
        AsyncExecutor.executor.execute(new SdkState.InitTask(new SdkState.Callback() {
            public void onSuccess() {
                ready[0] = true;
            }

            public void onError(Throwable t) {
            }
        }));
        CampaignAd ad = CampaignAd.getInstance(VIDEO);
        await(() -> ready[0] && ad.loaded);

        assertTrue(ad.isReady());
        assertTrue(ad.isRewarded());
        CampaignResponse.Creative creative = ad.cache.getCurrent();
        assertEquals("c-video", creative.campaignId);
        // The first campaigns request comes from the init load; the query is the assertion message
        // so a failure prints it.
        String query = server.requests.stream().filter(r -> r.getPath().startsWith("/api/campaigns")).findFirst().get().getRequestUrl().query();
        assertTrue(query, query.contains("connectionType=") && query.contains("placementId=" + VIDEO) && query.contains("numOfCampaigns=1"));
        assertEquals(new File(dir, "video1").getPath(), ad.getVideoUri().getPath());
        assertEquals("video bytes", FileUtils.readFile(new File(dir, "video1")));
        String html = ad.getHtml();
        assertTrue(html, html.contains("src=\"file://" + dir + "/files/custom.png\""));
        assertTrue(html, html.contains("src=\"file://" + dir + "/files/end/logo.png\""));
        assertTrue(html, html.contains(">" + creative.impressionId + "</a>"));
        assertEquals("logo", FileUtils.readFile(new File(dir, "files/end/logo.png")));
        assertTrue(CreativeCache.GLOBAL_CACHE.containsKey(creative.getHashKey()));

        // once shown, more may be loaded: the cached campaign's id goes with the request
        ad.setAutoShow(true);
        ad.loadAd(1);
        await(() -> CampaignAlarmReceiver.alarmActive);
        // reduce keeps the last element, so this is the newest campaigns request rather than the
        // one from init.
        RecordedRequest again = server.requests.stream().filter(r -> r.getPath().startsWith("/api/campaigns")).reduce((a, b) -> b).get();
        assertEquals("c-video", again.getRequestUrl().queryParameter("cachedCampaignIds"));
    }

    @Test
    public void anEndCardWithAnAssetThatFailsIsNotCached() throws Exception {
        String f = server.url("/files/");
        server.addPlacement("broken", "rewarded_video");
        // gone.png is never served, so one asset of the end card fails; loaded must stay false and
        // no index.html may be written under video2.
        server.addCampaign("broken", new JSONObject().put("campaignId", "c-broken").put("hash", "video2")
                .put("type", "rewardedVideo").put("videoUrl", f + "video.mp4").put("endUrl", new JSONArray().put(f + "end.html"))
                .put("endAssets", new JSONArray().put(new JSONArray().put(f + "gone.png").put(f + "end/logo.png"))));
        CampaignAd ad = CampaignAd.getInstance("broken");
        ad.loadAd(1);
        // alarmActive is the sign that the failed load has finished.
        await(() -> CampaignAlarmReceiver.alarmActive);
        assertFalse(ad.loaded);
        assertFalse(new File(FileUtils.videoDir(), "video2/index.html").exists());
    }

    @Test
    public void answersKeepTheirLineBreaksAndTheirCodeWithoutABody() throws Exception {
        // The script holds a line comment; if line breaks were dropped, go(); would be joined onto
        // the comment line and stop being code.
        String page = "<script>// start\ngo();\n</script>\n";
        server.file("page.html", page);
        assertEquals(page, SdkComponents.getInstance().handler.fetchHtml(server.url("/files/page.html")));
        // An empty file is answered with 204, and the body must come back as an empty string.
        server.file("empty", "");
        RestClient.Response response = new RestClient().execute(new RestRequest("GET", server.url("/files/empty")));
        assertEquals(204, response.statusCode);
        assertEquals("", response.body);
    }

    @Test
    public void playablesAreCachedWithAndWithoutATemplate() throws Exception {
        // Each row gives the placement, its hash directory, an asset path under that directory and
        // the asset's expected content.
        String[][] cases = {{PLAYABLE, "playable1", "game/sprite.png", "sprite"}, {ZIPPED, "zipped1", "game.js", "Android.reportFinished();"}};
        for (String[] c : cases) {
            CampaignAd ad = CampaignAd.getInstance(c[0]);
            ad.loadAd(1);
            await(() -> ad.loaded);
            File dir = new File(FileUtils.htmlDir(), c[1]);
            assertEquals(c[3], FileUtils.readFile(new File(dir, c[2])));
            // substring(12) drops the tag's first 12 characters; index.html must equal
            // "<html><body>" followed by the rest of the tag.
            assertEquals("<html><body>" + ad.cache.getCurrent().tag.substring(12), FileUtils.readFile(new File(dir, "index.html")));
            assertEquals("file://" + new File(dir, "index.html").getPath(), ad.getHtml());
        }
    }

    @Test
    public void aFailedFetchArmsTheAlarmOnceAndTheReceiverCancelsItAfterItsCount() throws Exception {
        // No campaign is added for "empty", so its fetch returns nothing and arms the retry alarm.
        server.addPlacement("empty", "rewarded_video");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        CampaignAd.getInstance("empty").loadAd(1);
        await(() -> alarms.getScheduledAlarms().size() == 1);
        // "missing" is an unknown placement; the server records an error, and the count stays at
        // one alarm.
        CampaignAd.getInstance("missing").loadAd(1);
        await(() -> !server.errors.isEmpty());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_HOUR, alarms.peekNextScheduledAlarm().interval);

        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        CampaignAd video = CampaignAd.getInstance(VIDEO);
        await(() -> video.loaded);
        // Firings 2 to 6 bring requestCount to 6 with the alarm still scheduled; the seventh
        // firing brings it to 7, cancels the alarm and clears alarmActive.
        for (int hour = 2; hour <= 6; hour++) {
            alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(6, CampaignAlarmReceiver.requestCount);
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();
        assertEquals(7, CampaignAlarmReceiver.requestCount);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(CampaignAlarmReceiver.alarmActive);
    }

    @Test
    public void impressionClickAndFinishAreTrackedAndTheServerAllowsTheReward() throws Exception {
        boolean[] dismissed = new boolean[1];
        // The subclass records onDismissed; it is put into instances under VIDEO so that lookups
        // by placement reach it.
        CampaignAd ad = new CampaignAd() {
            @Override
            public void onDismissed() {
                dismissed[0] = true;
            }
        };
        ad.placementId = VIDEO;
        CampaignAd.instances.put(VIDEO, ad);
        ad.loadAd(1);
        await(() -> ad.loaded);
        String id = ad.getImpressionId();
        ad.onShowing(id);
        await(() -> server.events.contains("started " + id));
        ad.onClick(null, id);
        await(() -> server.events.contains("click " + id));
        // A click alone does not grant the reward; only the finish followed by the server's answer
        // sets rewarded.
        assertFalse(ad.rewarded);
        ad.onFinished(id);
        await(() -> ad.rewarded);
        assertTrue(server.events.contains("finished " + id));
        assertFalse("dismissed as it started", dismissed[0]);

        CampaignAd playable = CampaignAd.getInstance(PLAYABLE);
        playable.loadAd(1);
        await(() -> playable.loaded);
        // For the playable the canReward request for c-playable is sent, and after its answer runs
        // on the main looper rewarded stays false.
        playable.onFinished(playable.getImpressionId());
        await(() -> server.requests.get(server.requests.size() - 1).getPath().equals("/api/canReward/c-playable"));
        ShadowLooper.idleMainLooper();
        assertFalse(playable.rewarded);
    }

    @Test
    public void errorsAndServerErrorCodesAreReportedWithTheCommonFields() throws Exception {
        // The report carries the app key, the package name as bundleId, the exception's toString,
        // the description and a log holding the stack trace.
        SdkComponents.getInstance().handler.logError(new IOException("disk full"), "Caching file is failed");
        await(() -> server.errors.size() == 1);
        JSONObject report = server.errors.get(0);
        assertEquals(CampaignServer.APP_KEY, report.getString("appKey"));
        assertEquals(app.getPackageName(), report.getString("bundleId"));
        assertEquals("java.io.IOException: disk full", report.getString("exception"));
        assertEquals("Caching file is failed", report.getString("description"));
        assertTrue(report.getString("log").contains("CampaignAdTest"));

        // The unknown placement makes the campaigns call fail with 404, reported with its url and
        // the CAMPAIGNS tag.
        CampaignAd ad = CampaignAd.getInstance("missing");
        ad.loadAd(1);
        await(() -> server.errors.size() == 2);
        report = server.errors.get(1);
        assertEquals(404, report.getInt("code"));
        assertEquals("unknown placement missing", report.getString("error"));
        assertEquals(server.api() + "/campaigns", report.getString("url"));
        assertEquals("CAMPAIGNS", report.getString("tag"));
        assertEquals(CampaignServer.APP_KEY, report.getString("appKey"));
        assertFalse(ad.loaded);
    }

    @Test
    public void pathsOutsideTheCacheAreRefused() throws Exception {
        String files = server.url("/files/");
        server.addPlacement("evil", "interstitial");
        // The hash "../escaped" would put the campaign directory beside htmlDir instead of inside
        // it.
        server.addCampaign("evil", new JSONObject().put("campaignId", "c-evil").put("hash", "../escaped")
                .put("type", "playable").put("tag", "x").put("playableAssetsUrls", new JSONArray().put(files + "game/sprite.png")));
        server.addPlacement("evil-asset", "interstitial");
        // The asset URL carries percent-encoded ".." segments past baseUrl, which would resolve to
        // a path outside the hash directory.
        server.addCampaign("evil-asset", new JSONObject().put("campaignId", "c-evil-asset").put("hash", "evil2").put("baseUrl", files)
                .put("type", "playable").put("tag", "x").put("playableAssetsUrls", new JSONArray().put(files + "%2E%2E/%2E%2E/sprite.png")));
        for (String placement : new String[]{"evil", "evil-asset"}) {
            CampaignAd ad = CampaignAd.getInstance(placement);
            ad.loadAd(1);
            await(() -> CampaignAlarmReceiver.alarmActive);
            // Reset so that the next placement's await waits for its own load instead of passing
            // at once.
            CampaignAlarmReceiver.alarmActive = false;
            assertFalse(ad.loaded);
            assertNull(ad.cache.getCurrent());
        }
        // The parent of htmlDir is where either escaped file would have been written.
        File cacheDir = FileUtils.htmlDir().getParentFile();
        assertFalse(new File(cacheDir, "escaped").exists());
        assertFalse(new File(cacheDir, "sprite.png").exists());
    }

    @Test
    public void withoutNetworkNothingIsFetched() throws Exception {
        // A null active network makes the connectivity check fail before any campaigns request is
        // built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With storeEnabled set, log lines are kept in Logger.stored, so the test can wait for the
        // "No network" message.
        Logger.storeEnabled = true;
        CampaignAd ad = CampaignAd.getInstance(VIDEO);
        ad.loadAd(1);
        await(() -> Logger.stored.toString().contains("No network"));
        Logger.storeEnabled = false;
        assertFalse(ad.loading || ad.loaded);
        assertEquals(1, server.requests.size());
    }

    /**
     * Polls every 20 ms for up to 15 s and idles the main looper each time, so callbacks posted by
     * background work run; the assertion fails only when the deadline passes with the condition
     * still false.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

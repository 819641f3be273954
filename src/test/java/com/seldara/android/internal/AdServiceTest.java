/*
 * Drives the ad SDK end to end under Robolectric against a local ad server that setUp creates for
 * the app id read from resources. start() launches the server, points the static base URL at it,
 * and then calls restart(), which sets up the SDK through its content provider and registers
 * callbacks that append text lines to the shared events list. Calling restart() alone repeats that
 * setup against the same server, which is how cache reuse is tested. Tests poll with await, which
 * idles the main looper, and check the request URLs the server recorded under each path. Ad
 * screens arrive as intents started on the host activity, and showScreen turns each one into a
 * running AdActivity.
 */
package com.seldara.android.internal;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.VideoView;

import com.game.cash.rewards.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ads.api.AdCallback;
import ads.api.AdService;
import ads.api.OfferWallCallback;
import ads.api.PlayerMetaData;
import com.seldara.android.internal.cache.NativeAdCache;
import com.seldara.android.internal.data.AdRequest;
import com.seldara.android.internal.data.NativeAdData;
import com.seldara.android.internal.data.VideoMode;
import com.seldara.android.internal.network.ApiClient;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.adservice.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    /**
     * Read from the app's resources so the server built in setUp answers for the same id;
     * errorStatusOfTheServerEndsInError builds one for appId + 1 instead.
     */
    private final int appId = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.adservice_app_id);
    /**
     * synchronizedList makes each add, contains and indexOf run under the list's lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private AdServer server;
    private AdService service;
    private Activity host;

    @Before
    public void setUp() {
        // The server is only constructed here; start() launches it, so a test can remove a file or
        // swap the server before the SDK runs.
        server = new AdServer(appId);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // limitAdTracking is static, so it is reset after every test; otherwise
        // playerDataIsSentWithoutTrackingConsent would carry its true value into later tests.
        AdvertisingIdClient.limitAdTracking = false;
        server.stop();
    }

    /** Starts the SDK the way Android does, through its provider, against the stand-in server. */
    private void start() throws Exception {
        server.start();
        // Set before restart() so that the SDK created by the provider talks to this server.
        AdServiceImpl.baseUrl = server.baseUrl();
        restart();
    }

    private void restart() {
        // Setting up the provider again starts the SDK again; the callbacks are then registered on
        // whatever AdService.get() returns.
        Robolectric.setupContentProvider(InitProvider.class);
        service = AdService.get();
        service.registerCallback(new AdCallback() {
            public void onInterstitialAdStateChanged(int state) { events.add("interstitial " + state); }
            public void onRewardedAdStateChanged(int state) { events.add("rewarded " + state); }
            public void onRewardUser(int amount) { events.add("reward " + amount); }
            public void onInterstitialAdClosed() { events.add("interstitial closed"); }
            public void onRewardedAdClosed() { events.add("rewarded closed"); }
        });
        service.registerOfferWallCallback(new OfferWallCallback() {
            public void onOfferWallReward(int amount) { events.add("wall reward " + amount); }
            public void onOfferWallClosed() { events.add("wall closed"); }
            public void onOfferWallStateChanged(int state) { events.add("wall " + state); }
        });
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round idles and then sleeps 10 ms, for up to 500 rounds, about five seconds; the
        // final idle flushes main-thread work posted just as the condition came true, and the
        // assert fails if it never did.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private void awaitReady() throws InterruptedException {
        await(() -> service.isInterstitialAdReady() && service.isRewardedAdReady() && service.isOfferWallReady());
    }

    private ActivityController<AdActivity> showScreen() throws InterruptedException {
        // peek leaves the intent queued, so the next line can take it with getNextStartedActivity.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        // setup() creates, starts and resumes the screen with exactly the intent the SDK sent.
        return Robolectric.buildActivity(AdActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static void close(ActivityController<AdActivity> screen) {
        screen.get().findViewById(R.id.adservice_close).performClick();
        // After the close button's click, the controller takes the screen through pause, stop and
        // destroy, so any teardown has happened before the caller checks its events.
        screen.pause().stop().destroy();
    }

    @Test
    public void statesMoveToReadyAsAdsAreCached() throws Exception {
        start();
        awaitReady();
        // Only rewarded events are compared, in order, because events from the interstitial and
        // the wall go into the same list.
        assertEquals(Arrays.asList("rewarded 1", "rewarded 2", "rewarded 3", "rewarded 4", "rewarded 5", "rewarded 6"),
                events.stream().filter(e -> e.startsWith("rewarded")).collect(java.util.stream.Collectors.toList()));
        assertTrue(events.contains("wall 6"));
        // the web ad's page, and the native ad's page, VAST and video
        assertEquals(4, server.requests("/files/").size());
    }

    @Test
    public void playerDataIsSentWithoutTrackingConsent() throws Exception {
        // Set before start() so that the very first session request already sees tracking limited.
        AdvertisingIdClient.limitAdTracking = true;
        start();
        awaitReady();
        service.setPlayerMetaData(new PlayerMetaData(Collections.singletonMap("playerid", "player-77"), null));
        service.showOfferWall(host);
        await(() -> server.requests("/api/wallopen").size() == 1);

        // The session request goes out before setPlayerMetaData and so has no playerid; the
        // wall-open request, sent after it, carries player-77.
        assertNull(server.requests("/api/session").get(0).queryParameter("playerid"));
        okhttp3.HttpUrl open = server.requests("/api/wallopen").get(0);
        assertEquals("player-77", open.queryParameter("playerid"));
        assertEquals(Integer.toString(appId), open.queryParameter("appid"));
        assertNotNull(open.queryParameter("app_session_id"));
        // without tracking consent the advertising id stays on the device
        assertEquals("false", open.queryParameter("ad_tracking_enabled"));
        assertNull(open.queryParameter("gaid"));
    }

    @Test
    public void interstitialShowsCachedPageReportsClickAndCachesTheNext() throws Exception {
        start();
        awaitReady();
        service.showInterstitialAd(host);
        ActivityController<AdActivity> screen = showScreen();
        WebView web = screen.get().findViewById(R.id.adservice_web);
        // The WebView was given a local file URL; its path is read back so the bytes can be
        // compared with the server's web101.html.
        File page = new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
        assertEquals(new String(server.fileContent("web101.html")), new String(Files.readAllBytes(page.toPath())));

        // Calling the client's override directly acts as a link tap; true means the app handles
        // the URL instead of the WebView loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/101"));
        await(() -> server.requests("/api/click").size() == 1);
        assertEquals("101", server.requests("/api/click").get(0).queryParameter("cid"));
        // The tapped link is also expected to leave the ad as an ACTION_VIEW intent started from
        // the screen.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen.get()).getNextStartedActivity().getAction());

        close(screen);
        assertTrue(events.contains("interstitial closed"));
        // After the close, the next page, web102.html, must be downloaded and the interstitial
        // must report ready again before the second show.
        await(() -> server.requests("/files/web102.html").size() == 1 && service.isInterstitialAdReady());

        // the second interstitial in a row shows the newly cached ad and reports its click id
        service.showInterstitialAd(host);
        screen = showScreen();
        web = screen.get().findViewById(R.id.adservice_web);
        page = new File(Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
        assertEquals(new String(server.fileContent("web102.html")), new String(Files.readAllBytes(page.toPath())));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/102"));
        await(() -> server.requests("/api/click").size() == 2);
        assertEquals("102", server.requests("/api/click").get(1).queryParameter("cid"));
        close(screen);
    }

    @Test
    public void rewardedShowReportsPlayAndCompletionAndRewards() throws Exception {
        start();
        awaitReady();
        service.showRewardedAd(host);
        ActivityController<AdActivity> screen = showScreen();
        ShadowVideoView video = shadowOf((VideoView) screen.get().findViewById(R.id.adservice_video));
        // The rewarded screen plays the cached copy of the server's video201.mp4, matched here by
        // the end of its path.
        assertTrue(video.getVideoPath().endsWith("video201.mp4"));

        // Robolectric's video view plays nothing, so the prepared and completion listeners are
        // invoked by hand to act out a full view.
        video.getOnPreparedListener().onPrepared(null);
        video.getOnCompletionListener().onCompletion(null);
        // Play and completion are both reported in the background, so the test waits for exactly
        // one of each.
        await(() -> server.requests("/api/videocomplete").size() == 1 && server.requests("/api/videoplay").size() == 1);
        okhttp3.HttpUrl complete = server.requests("/api/videocomplete").get(0);
        assertEquals("201", complete.queryParameter("cid"));
        assertEquals("vc201", complete.queryParameter("videoCacheID"));
        // Completing the video must also lead to onRewardUser, which appears here as reward 25.
        assertTrue(events.contains("reward 25"));

        close(screen);
        assertTrue(events.contains("rewarded closed"));
    }

    @Test
    public void offerWallOpensAndRewardsCompletedOffers() throws Exception {
        start();
        awaitReady();
        service.showOfferWall(host);
        ActivityController<AdActivity> screen = showScreen();
        String wallUrl = shadowOf((WebView) screen.get().findViewById(R.id.adservice_web)).getLastLoadedUrl();
        // The wall page comes from the same server, and its URL carries a salt query parameter.
        assertTrue(wallUrl.startsWith(server.baseUrl() + "wall?salt="));
        assertEquals(1, server.requests("/api/wallopen").size());

        // the user completes the first offer on the wall page
        OkHttpClient browser = new OkHttpClient();
        // The page is fetched with plain OkHttp calls rather than through the WebView, and the
        // first href in its HTML is then requested directly.
        String wall = browser.newCall(new Request.Builder().url(wallUrl).build()).execute().body().string();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(wall);
        assertTrue(link.find());
        // The response body is not needed, so the response is just closed to release the
        // connection.
        browser.newCall(new Request.Builder().url(link.group(1)).build()).execute().close();

        close(screen);
        await(() -> events.contains("wall closed"));
        // The reward of 120 must be the event immediately before wall closed, so it has to be
        // delivered before the close callback and not after it.
        assertEquals(events.indexOf("wall closed") - 1, events.indexOf("wall reward 120"));
    }

    @Test
    public void freshCacheIsKeptAndStaleCacheIsRefreshed() throws Exception {
        start();
        awaitReady();
        restart();
        awaitReady();
        // The second start reuses the fresh cache: there is only one cache request overall, but
        // there is a status check on each start.
        assertEquals(1, server.requests("/api/cache").size());
        assertEquals(2, server.requests("/api/statuscheck").size());

        // only the rewarded (native) cache goes stale; the web cache keeps its own freshness
        String prefs = Integer.toString(appId);
        // Setting the stored timestamp to 0, in the preferences named after the app id, makes the
        // rewarded cache look old on the next start.
        RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit().putLong(prefs + "_timestamp", 0).commit();
        restart();
        awaitReady();
        List<okhttp3.HttpUrl> caches = server.requests("/api/cache");
        assertEquals(2, caches.size());
        // The refresh asks only for rewarded content: standard false, rewarded true.
        assertEquals("false", caches.get(1).queryParameter("standard"));
        assertEquals("true", caches.get(1).queryParameter("rewarded"));
    }

    @Test
    public void failedDownloadEndsInError() throws Exception {
        // Removing the video before start() makes the rewarded download fail while the web
        // interstitial can still cache.
        server.removeFile("video201.mp4");
        start();
        // Waits on both conditions, so the checks below run only after the interstitial side has
        // finished too.
        await(() -> service.getRewardedAdState() == AdService.STATE_ERROR && service.isInterstitialAdReady());
        assertNotNull(service.getError());
        service.showRewardedAd(host);
        ShadowLooper.idleMainLooper();
        // Showing a rewarded ad that is in the error state starts no screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void errorStatusOfTheServerEndsInError() throws Exception {
        // Replaces the server built in setUp, which has not been started, with one for a different
        // app id; tearDown then stops this one.
        server = new AdServer(appId + 1);
        start();
        await(() -> service.getOfferWallState() == AdService.STATE_ERROR);
        assertEquals(AdService.STATE_ERROR, service.getInterstitialAdState());
        assertEquals(AdService.STATE_ERROR, service.getRewardedAdState());
        assertNotNull(service.getError());
        // Once the status is an error, no cache request is made.
        assertTrue(server.requests("/api/cache").isEmpty());
    }

    /** A native ad of the server's page and video files, the video's URL with the query given. */
    private AdRequest nativeAd(int page, int video, String query) {
        // Every /api/ in the base URL is replaced by /files/, giving the address the server serves
        // its files from.
        String files = server.baseUrl().replace("/api/", "/files/");
        AdRequest ad = new AdRequest();
        ad.videoMode = VideoMode.VIDEO;
        ad.adUrl = files + "page" + page + ".html";
        // query is appended after the .mp4 name, so a long query makes a long URL without changing
        // the file name.
        ad.videoUrl = files + "video" + video + ".mp4" + query;
        return ad;
    }

    @Test
    public void nativeCacheKeepsTheFilesOfTheKeptAdAndTakesLongUrls() throws Exception {
        server.start();
        // The cache is built directly with its own name, native-test, and without starting the
        // SDK; only the server is started.
        NativeAdCache cache = new NativeAdCache(host, new ApiClient(host, null, server.baseUrl()), "native-test");
        cache.cacheAd(nativeAd(201, 201, ""));
        // This second ad has a new page but reuses video201; its returned data is the one the test
        // keeps.
        NativeAdData kept = cache.cacheAd(nativeAd(202, 201, ""));
        // the third ad, its video behind a long signed URL, shares no file with the oldest one
        assertNotNull(cache.cacheAd(nativeAd(202, 202, "?signature=" + "a".repeat(200))));
        // Caching the third ad must leave the kept ad's video file on disk, and a URL longer by
        // about 200 characters must still give a cached ad.
        assertTrue(new File(kept.videoPath).exists());
    }
}

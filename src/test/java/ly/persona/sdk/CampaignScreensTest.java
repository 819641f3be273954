/*
 * Tests the campaign SDK's ad screens under Robolectric against a local campaign server, whose API
 * URL is written into the production environment. setUp empties every static registry and the
 * creative cache, recreates the SDK state with the server's app key and initialises the components
 * again, so each test starts from nothing. load() asks a CampaignAd to load and polls until it is
 * loaded and, for autoShow ads, until a screen intent is queued; open() builds any activity from
 * alternating extra names and values. Time is moved on with ShadowLooper idles, so countdowns,
 * skip delays and end cards can be checked at known times.
 */
package ly.persona.sdk;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;

import com.game.cash.rewards.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import ads.campaign.ui.VideoProgressBar;
import adsdk.internal.core.NativeAd;
import adsdk.internal.core.OfferWall;
import adsdk.internal.core.PopupOffer;
import ly.persona.sdk.campaign.CampaignAd;
import ly.persona.sdk.campaign.CreativeCache;
import ly.persona.sdk.campaign.Environment;
import ly.persona.sdk.campaign.PlacementAd;
import ly.persona.sdk.campaign.SdkComponents;
import ly.persona.sdk.campaign.SdkState;
import server.campaign.CampaignServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static server.campaign.CampaignServer.PLAYABLE;
import static server.campaign.CampaignServer.VIDEO;

@RunWith(RobolectricTestRunner.class)
public class CampaignScreensTest {
    private CampaignServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new CampaignServer();
        // PROD's url field is written directly, so the SDK's production environment reaches this
        // test's server.
        Environment.PROD.url = server.api();
        app = RuntimeEnvironment.getApplication();
        // the ring's animations end at once, so that drawing a screen does not move the clock
        ValueAnimator.setDurationScale(0f);
        // These registries are static and outlive a single test, so they are emptied before each
        // one to keep ads from earlier tests out.
        CampaignAd.instances.clear();
        CreativeCache.GLOBAL_CACHE.clear();
        PlacementAd.instances.clear();
        OfferWall.instances.clear();
        PopupOffer.instances.clear();
        NativeAd.instances.clear();
        // The state is replaced first, so the components that getInstance().init() sets up on the
        // next lines use this test's state and app key.
        SdkComponents.instance = null;
        SdkState.instance = new SdkState(app, CampaignServer.APP_KEY);
        SdkComponents.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void aLoadedPlayableOpensCountsDownToCloseReportsItsClickAndLeavesTheCache() throws Exception {
        // The placement is registered before the campaign that is attached to it.
        server.addPlacement("store", "interstitial");
        server.addCampaign("store", new JSONObject().put("campaignId", "c-store").put("hash", "store1")
                .put("type", "playable").put("adUnitType", "interstitial").put("tag", "<p>play</p>")
                .put("playableAssetsUrls", new JSONArray().put(server.url("/files/game/sprite.png")))
                .put("preparedTrackingUrl", server.url("/files/track")).put("androidPackageId", "com.example.game"));
        // With autoShow on, loading by itself starts the playable screen, so the test takes that
        // intent from the application instead of launching the screen itself.
        CampaignAd.getInstance("store").setAutoShow(true);
        CampaignAd ad = load("store");
        String impressionId = ad.getImpressionId();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(CampaignPlayableActivity.class.getName(), shown.getComponent().getClassName());
        // An ort extra of landscape is added to the SDK's intent, and the screen is expected to
        // lock to landscape.
        ActivityController<CampaignPlayableActivity> controller = Robolectric.buildActivity(CampaignPlayableActivity.class, shown.putExtra("ort", "landscape")).setup();
        CampaignPlayableActivity activity = controller.get();

        assertFalse(activity.isFinishing());
        assertEquals(ad.getHtml(), shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // started is reported to the server in the background, tagged with this load's impression
        // id.
        await(() -> server.events.contains("started " + impressionId));
        // At 2.5 s the close button is still hidden and the countdown reads 3, with the ring
        // showing 3 as well.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, activity.closeButton.getVisibility());
        assertEquals("3", activity.countdownText.getText().toString());
        assertEquals(3f, activity.progressRing.getProgress(), 0f);

        activity.reportClick();
        await(() -> server.events.contains("click " + impressionId));
        assertEquals(server.url("/files/track"), shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());

        // Three more seconds, 5.5 s in all, and the close button is shown.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Once the screen is closed and destroyed, the ad's cache holds no current entry.
        assertNull(ad.cache.getCurrent());
    }

    @Test
    public void aLoadedRewardedVideoOpensCannotBeSkippedEndsOnItsEndCardAndReplays() throws Exception {
        CampaignAd.getInstance(VIDEO).setAutoShow(true);
        CampaignAd ad = load(VIDEO);
        String impressionId = ad.getImpressionId();
        // Robolectric's MediaPlayer needs media info for each data source; this entry declares a
        // 10000 ms video with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ad.getVideoUri()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<CampaignVideoActivity> controller = Robolectric.buildActivity(CampaignVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        CampaignVideoActivity activity = controller.get();
        // The end card is loaded at the start with the impression id inside a link, but it stays
        // invisible until the video ends.
        assertTrue(shadowOf(activity.webView).getLastLoadDataWithBaseURL().data.contains(">" + impressionId + "</a>"));
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());

        SurfaceHolder holder = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
        // The callbacks are copied so the list is not changed under the loop; firing
        // surfaceCreated by hand stands in for the surface appearing, after which the player is
        // expected to be playing.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertTrue(activity.player.isPlaying());
        await(() -> server.events.contains("started " + impressionId));
        activity.soundButton.performClick();
        // The sound button switches to the sound_off drawable, checked through the resource id it
        // was created from.
        assertEquals(R.drawable.sound_off, shadowOf(activity.soundButton.getDrawable()).getCreatedFromResId());

        // At 6 s into the 10 s video, back does not skip: playbackState stays 3 and close stays
        // hidden.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertEquals(3, activity.playbackState);
        assertEquals(View.GONE, activity.closeButton.getVisibility());

        // Five more seconds, 11 s in all, passes the end of the video: state 5 shows the end card
        // web view and hides the video container.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(5, activity.playbackState);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.videoContainer.getVisibility());
        await(() -> server.events.contains("finished " + impressionId));

        // replay goes back to state 3 and shows the video container again.
        activity.replay();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.playbackState);
        assertEquals(View.VISIBLE, activity.videoContainer.getVisibility());
        // leaving the screen pauses the player, which ends its progress task on AsyncTask's serial executor
        controller.pause().stop().destroy();
    }

    @Test
    public void aSkippableVideoSkipsToItsEndCardOnlyAfterFiveSecondsReplaysAndClosesWhenItsPlayerFails() throws Exception {
        JSONObject video = new JSONObject().put("campaignId", "c-skip").put("hash", "skip1").put("type", "rewardedVideo")
                .put("adUnitType", "video_interstitial").put("videoUrl", server.url("/files/video.mp4")).put("customImage", server.url("/files/custom.png"))
                .put("endUrl", new JSONArray().put(server.url("/files/end.html")))
                .put("endAssets", new JSONArray().put(new JSONArray().put(server.url("/files/end/logo.png"))));
        server.addPlacement("skip", "video_interstitial");
        server.addCampaign("skip", video);
        CampaignAd ad = load("skip");
        // A 30 s video means the skip can only come from the delay, not from the video ending.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ad.getVideoUri()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        CampaignVideoActivity activity = open(CampaignVideoActivity.class, "CampaignAd", "skip").get();
        SurfaceHolder holder = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }

        // At 2 s the countdown reads 3, which fits a five-second count, and back does not skip
        // yet.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        await(() -> "3".contentEquals(activity.countdownText.getText()));
        activity.onBackPressed();
        assertEquals(3, activity.playbackState);
        // Four more seconds, six in all, passes the five-second mark; once close shows, back skips
        // to the end card, state 5.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        await(() -> activity.closeButton.getVisibility() == View.VISIBLE);
        activity.onBackPressed();
        assertEquals(5, activity.playbackState);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());

        // as on a device, a player call in a state that does not take it fails
        shadowOf(activity.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // replay must reach playing without making any player call that the ASSERT behaviour would
        // reject.
        activity.replay();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.player.isPlaying());
        // a player error whose player cannot be made again reports it and closes the screen
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, ad.getVideoUri()), new IOException("gone"));
        shadowOf(activity.player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachWallLoadsItsPageAndReportsItsClicks() throws Exception {
        // The app wall is built by hand for the VIDEO placement and registered so that
        // AppWallActivity finds it under that id.
        PlacementAd appWall = new PlacementAd();
        appWall.placementId = VIDEO;
        PlacementAd.instances.put(VIDEO, appWall);
        appWall.preload();
        await(() -> appWall.loaded);
        AppWallActivity wall = open(AppWallActivity.class, "AppWallAd", VIDEO).get();
        assertFalse(wall.isFinishing());
        String page = shadowOf(wall.webView).getLastLoadData().data;
        String click = new JSONObject().put("campaignId", "c-video").put("trackingUrl", server.url("/files/track")).toString();
        // The page must embed the click JSON as a quoted string in the form JSONObject.quote
        // produces; the page itself is the failure message.
        assertTrue(page, page.contains(JSONObject.quote(click)));
        wall.reportClick(click);
        ShadowLooper.idleMainLooper();
        assertEquals(server.url("/files/track"), shadowOf(wall.webView).getLastLoadedUrl());

        OfferWallActivity offers = open(OfferWallActivity.class, "OfferWallAd", "wall").get();
        // The offer wall URL is made from the API URL, the app key and the placement id.
        assertEquals(server.api() + "/offerwall?appKey=" + CampaignServer.APP_KEY + "&placementId=wall", shadowOf(offers.webView).getLastLoadedUrl());
        // true means the app handles the market link, which then leaves as an outside intent.
        assertTrue(shadowOf(offers.webView).getWebViewClient().shouldOverrideUrlLoading(offers.webView, "market://details?id=com.example.offer"));
        assertEquals("market://details?id=com.example.offer", shadowOf(offers).getNextStartedActivity().getDataString());

        PopupOfferActivity popup = open(PopupOfferActivity.class, "PopupOfferAd", "popup").get();
        assertEquals(server.api() + "/popup?placementId=popup", shadowOf(popup.webView).getLastLoadedUrl());
        popup.click();
        // A click on the popup finishes its screen.
        assertTrue(popup.isFinishing());

        // The native screen needs no loaded ad, since the tracking URL and app id come as extras;
        // it loads the tracking URL and opens the store link.
        NativeAdActivity nativeAd = open(NativeAdActivity.class, "trackingUrl", server.url("/files/track"), "appId", "com.example.game", "placementId", "native").get();
        assertFalse(nativeAd.isFinishing());
        assertEquals(server.url("/files/track"), shadowOf(nativeAd.webView).getLastLoadedUrl());
        assertEquals("market://details?id=com.example.game", shadowOf(nativeAd).getNextStartedActivity().getDataString());
    }

    @Test
    public void screensRefuseAnAdThatIsNotReadyAndFallBackOnABadOrientation() throws Exception {
        // With an unloaded placement, or with no extras at all, each of these screens finishes
        // during setup.
        assertTrue(open(CampaignPlayableActivity.class, "CampaignAd", "not-loaded").get().isFinishing());
        assertTrue(open(AppWallActivity.class).get().isFinishing());
        assertTrue(open(PopupOfferActivity.class).get().isFinishing());

        load(PLAYABLE);
        // An unknown ort value such as sideways falls back to the currentOrt extra.
        CampaignPlayableActivity activity = open(CampaignPlayableActivity.class, "CampaignAd", PLAYABLE, "ort", "sideways",
                "currentOrt", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void theMediaViewTogglesMute() {
        MediaView view = new MediaView(app, null);
        view.soundButton.performClick();
        // The first click mutes and shows sound_off; a click on the click area then unmutes.
        assertTrue(view.muteState.muted);
        assertEquals(R.drawable.sound_off, shadowOf(view.soundButton.getDrawable()).getCreatedFromResId());
        view.clickArea.performClick();
        assertFalse(view.muteState.muted);
    }

    @Test
    public void theProgressRingStartsDrawingItsNewMode() {
        VideoProgressBar ring = new VideoProgressBar(app);
        // Flips the mode and expects the animator that belongs to the new mode to be started.
        ring.setIndeterminate(!ring.indeterminate);
        assertTrue(ring.indeterminate ? ring.indeterminateAnimator.isStarted() : ring.startAnimator.isStarted());
    }

    private CampaignAd load(String placementId) {
        // getInstance returns the instance already registered for the placement, so a setAutoShow
        // made on it earlier applies here.
        CampaignAd ad = CampaignAd.getInstance(placementId);
        ad.loadAd(1);
        // an autoShow ad starts its screen in a main-thread post made just after loaded is set
        await(() -> ad.loaded && (!ad.autoShow || shadowOf(app).peekNextStartedActivity() != null));
        return ad;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type, Object... extras) {
        Intent intent = new Intent(app, type);
        // Extras are name and value pairs, so an odd count throws at extras[i + 1]; each value
        // must be Serializable, for example an int orientation boxed to Integer.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void await(BooleanSupplier condition) {
        // Up to 200 rounds with 25 ms sleeps, about five seconds; the looper idles before each
        // check so that posted work counts, and an interrupt becomes an AssertionError.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}

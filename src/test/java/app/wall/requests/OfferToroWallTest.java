/*
 * Tests the OfferToro offer-wall screens against a local OfferToroServer that holds three offers,
 * with SdkConfig pointed at it for app "app-7" and user "user-1". waitFor polls the main looper
 * for up to 250 rounds of 20 ms. openWall uses it to wait until the wall's list holds the expected
 * number of offers, and init uses it to wait until an AppInitRequester task finishes. The tests
 * cover the init check of the monetization tool and listing and filtering offers. They also cover
 * opening an offer through its popup, credits tracked per placement, the wallet history, the
 * missing-credit ticket form with its photo, and the error and empty cases.
 */
package app.wall.requests;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.cash.rewards.R;
import com.offertoro.sdk.ui.activity.MissingActivity;
import com.offertoro.sdk.ui.activity.OfferToroWallActivity;
import com.offertoro.sdk.ui.activity.UserInfoActivity;
import com.offertoro.sdk.ui.activity.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.analytics.CreditsTracker;
import app.analytics.SdkState;
import app.analytics.ToolState;
import app.model.types.Placement;
import app.offers.util.SdkConfig;
import app.util.UserSession;
import server.offertoro.OfferToroServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferToroWallTest {
    private OfferToroServer server;

    @Before
    public void setUp() throws Exception {
        // The server is set up with the same app id, secret and SDK_WALL placement that are
        // written into SdkConfig below; tests change one of these values to provoke an error.
        server = new OfferToroServer("app-7", "secret-7", Placement.SDK_WALL.value);
        // The markup in the first name is removed when the name is shown, and 1234.567 is
        // displayed rounded to 1234.57.
        server.offers.add(new OfferToroServer.Offer(1, "Super <i>Cash</i> Game", 12.5));
        server.offers.add(new OfferToroServer.Offer(2, "Spin Master", 1234.567));
        server.offers.add(new OfferToroServer.Offer(3, "Casino Night", 3));
        SdkConfig config = SdkConfig.getInstance();
        config.host = server.host();
        config.appId = "app-7";
        config.secretKey = "secret-7";
        config.userId = "user-1";
        // These are shared instances and static fields, so they are cleared before each test to
        // keep results from leaking between tests.
        SdkState.getInstance().toolError = null;
        CreditsTracker.getInstance().placement = null;
        UserSession.advertisingId = null;
    }

    @After
    public void tearDown() {
        // A test sets this static flag, so it is cleared after every test.
        AdvertisingIdClient.playServicesMissing = false;
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. The looper is idled once more before
        // the final check so that work posted by the last answer runs.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    private OfferToroWallActivity openWall(int offers) throws InterruptedException {
        OfferToroWallActivity wall = Robolectric.buildActivity(OfferToroWallActivity.class).setup().get();
        waitFor(() -> wall.k.getVisibility() == View.VISIBLE && wall.o.getCount() == offers);
        return wall;
    }

    private void init(Placement placement, String secret) throws Exception {
        // requestInit returns an AsyncTask; waiting until it is FINISHED means SdkState is read
        // only after the server's answer has been handled.
        AppInitRequester.AppInitTask task = new AppInitRequester().requestInit("app-7", secret, placement,
                new ToolState(ToolState.State.INITIALIZING));
        waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    @Test
    public void initRecordsOnlyAWrongMonetizationTool() throws Exception {
        init(Placement.SDK_WALL, "secret-7");
        assertNull(SdkState.getInstance().toolError);
        // A wrong secret leaves toolError unset.
        init(Placement.SDK_WALL, "wrong");
        assertNull(SdkState.getInstance().toolError);
        // Only asking for SURVEYS on an app set up for SDK_WALL records MONETIZATION_TOOL_ERR.
        init(Placement.SURVEYS, "secret-7");
        assertEquals(SdkState.ToolErrorKind.MONETIZATION_TOOL_ERR, SdkState.getInstance().toolError);
    }

    @Test
    public void wallListsTheOffersAndFiltersThem() throws Exception {
        OfferToroWallActivity wall = openWall(3);
        assertEquals("Earn Coins", wall.m.getText().toString());
        assertEquals("My Coins", wall.l.getText().toString());
        assertEquals(View.VISIBLE, wall.l.getVisibility());
        assertEquals(View.GONE, wall.d.getVisibility());
        View row = wall.o.getView(1, null, (ListView) wall.k);
        assertEquals("Spin Master", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // 1234.567 is shown with two decimals, while 12.5 is shown as it is.
        assertEquals("1234.57", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("Coins", ((TextView) row.findViewById(R.id.currency_name)).getText().toString());
        row = wall.o.getView(0, null, (ListView) wall.k);
        assertEquals("Super Cash Game", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("12.5", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        // The impression is logged with the user id and a null advertising id, because setUp
        // clears that id.
        assertTrue(server.impressions.contains("user-1/null"));

        // "ca" matches "Cash" and "Casino" regardless of case, so two offers remain, and the
        // second is "Casino Night".
        wall.search.setText("ca");
        waitFor(() -> wall.o.getCount() == 2);
        assertEquals("Casino Night", wall.o.getItem(1).name);
        // Clearing the search text brings back all three offers.
        wall.search.setText("");
        waitFor(() -> wall.o.getCount() == 3);
    }

    @Test
    public void proceedOpensTheOfferWithTheUserAndAdvertisingId() throws Exception {
        UserSession.advertisingId = "gaid-42";
        OfferToroWallActivity wall = openWall(3);
        // Row 2 is "Casino Night", worth 3 coins. Because an advertising id is already set, the
        // popup opens with its loading view hidden.
        wall.o.getView(2, null, (ListView) wall.k).performClick();
        assertTrue(wall.offerPopup.isShowing());
        View popup = wall.offerPopup.getContentView();
        assertEquals("3 Coins", ((TextView) popup.findViewById(R.id.ot_popup_offer_points)).getText().toString());
        assertEquals(View.INVISIBLE, wall.loadingView.getVisibility());
        popup.findViewById(R.id.ot_popup_button_proceed).performClick();

        // Proceed starts WebViewActivity with an offer URL that carries the offer id, user and
        // gaid, and it closes the popup.
        Intent started = shadowOf(wall).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        Uri url = Uri.parse(started.getStringExtra("url"));
        assertEquals("3", url.getQueryParameter("offer_id"));
        assertEquals("user-1", url.getQueryParameter("user"));
        assertEquals("gaid-42", url.getQueryParameter("gaid"));
        assertFalse(wall.offerPopup.isShowing());
    }

    @Test
    public void proceedWithoutUserIdClosesTheWall() throws Exception {
        UserSession.advertisingId = "gaid-42";
        OfferToroWallActivity wall = openWall(3);
        wall.o.getView(0, null, (ListView) wall.k).performClick();
        // The user id is cleared only after the popup opens, so only the proceed click sees it
        // missing; the wall then finishes and starts nothing.
        SdkConfig.getInstance().userId = null;
        wall.offerPopup.getContentView().findViewById(R.id.ot_popup_button_proceed).performClick();
        assertTrue(wall.isFinishing());
        assertNull(shadowOf(wall).getNextStartedActivity());
    }

    @Test
    public void withoutAdvertisingIdTheOfferStaysClosed() throws Exception {
        // With no advertising id available, the popup keeps its loading view shown. Proceed then
        // ends with a toast, no start, and the popup still open.
        AdvertisingIdClient.playServicesMissing = true;
        OfferToroWallActivity wall = openWall(3);
        wall.o.getView(0, null, (ListView) wall.k).performClick();
        assertEquals(View.VISIBLE, wall.loadingView.getVisibility());
        wall.offerPopup.getContentView().findViewById(R.id.ot_popup_button_proceed).performClick();
        waitFor(() -> wall.loadingView.getVisibility() == View.INVISIBLE);
        assertEquals("Can't get advertising ID!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wall).getNextStartedActivity());
        assertTrue(wall.offerPopup.isShowing());
    }

    @Test
    public void creditsAreTheUsersNewAndTotalAmounts() throws Exception {
        // Completing offers 1 and 3 gives 12.5 + 3 = 15.5, all of it new at the first open, and
        // leaves one offer on the wall.
        server.complete("user-1", 1, "2026-01-02 10:00:00");
        server.complete("user-1", 3, "2026-01-03 10:00:00");
        openWall(1);
        waitFor(() -> CreditsTracker.getInstance().placement == Placement.SDK_WALL);
        assertEquals(15.5, CreditsTracker.getInstance().totalAmount, 0.001);
        assertEquals(15.5, CreditsTracker.getInstance().newAmount, 0.001);

        // Completing offer 2 raises the total to 15.5 + 1234.567 = 1250.067, of which only
        // 1234.567 is new. Clearing placement lets waitFor detect the second fetch.
        server.complete("user-1", 2, "2026-01-04 10:00:00");
        CreditsTracker.getInstance().placement = null;
        openWall(0);
        waitFor(() -> CreditsTracker.getInstance().placement == Placement.SDK_WALL);
        assertEquals(1250.067, CreditsTracker.getInstance().totalAmount, 0.001);
        assertEquals(1234.567, CreditsTracker.getInstance().newAmount, 0.001);
    }

    @Test
    public void walletHistoryIsNewestFirst() throws Exception {
        // The offers are completed out of order, and the history lists them newest first, each
        // line giving time, name, amount and currency.
        server.complete("user-1", 1, "2026-01-02 10:00:00");
        server.complete("user-1", 2, "2026-03-01 08:30:00");
        server.complete("user-1", 3, "2025-12-31 23:59:59");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> info.adapter.getCount() == 3);
        assertEquals("2026-03-01 08:30:00  Spin Master  1234.57 Coins", info.adapter.getItem(0));
        assertEquals("2026-01-02 10:00:00  Super Cash Game  12.5 Coins", info.adapter.getItem(1));
        assertEquals("2025-12-31 23:59:59  Casino Night  3 Coins", info.adapter.getItem(2));
    }

    private MissingActivity fillTicket() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        // A 1600 by 900 solid blue PNG written to the cache directory serves as the attached
        // photo.
        Bitmap bitmap = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MissingActivity missing = Robolectric.buildActivity(MissingActivity.class).setup().get();
        missing.offerId.setText("3");
        missing.username.setText("Ann");
        missing.email.setText("ann@example.org");
        missing.description.setText("Played, no coins");
        // Submit stays disabled, even with every text field filled, until a photo is attached by
        // its file URI.
        assertFalse(missing.submitButton.isEnabled());
        missing.attach(Uri.fromFile(photo).toString());
        waitFor(() -> missing.submitButton.isEnabled());
        return missing;
    }

    @Test
    public void ticketIsSentWithItsPhoto() throws Exception {
        MissingActivity missing = fillTicket();
        missing.submitButton.performClick();
        waitFor(missing::isFinishing);
        Map<String, String> ticket = server.tickets.get(0);
        assertEquals("3", ticket.get("offer_id"));
        assertEquals("ann@example.org", ticket.get("email"));
        assertEquals("Played, no coins", ticket.get("description"));
        // The server records the first photo part under "photo_files[]#0", and the test checks the
        // start and the end of that record.
        assertTrue(ticket.get("photo_files[]#0").startsWith("photo_file+0:"));
        assertTrue(ticket.get("photo_files[]#0").endsWith(":true"));
        assertEquals("Ticket 1 for offer 3 received", ShadowToast.getTextOfLatestToast());
        // The progress dialog is cleared once the upload finishes.
        assertNull(missing.progressDialog);
    }

    @Test
    public void ticketOnAServerErrorKeepsTheForm() throws Exception {
        MissingActivity missing = fillTicket();
        // With the server down, the form stays open, an error toast is shown and no ticket is
        // stored.
        server.down = true;
        missing.submitButton.performClick();
        waitFor(() -> missing.progressDialog == null);
        assertFalse(missing.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Critical Error received"));
        assertTrue(server.tickets.isEmpty());
    }

    @Test
    public void wrongSecretShowsTheErrorAndUploadsTheErrorLog() throws Exception {
        // A wrong secret makes the offers request fail. The wall then shows the no-offers message,
        // lists nothing, and uploads one error log holding the request, the response and
        // monetization_tool "1".
        SdkConfig.getInstance().secretKey = "wrong";
        OfferToroWallActivity wall = Robolectric.buildActivity(OfferToroWallActivity.class).setup().get();
        waitFor(() -> wall.errorView.getVisibility() == View.VISIBLE);
        assertEquals("Sorry, there are no offers for your location at the moment, try again later", wall.errorView.getText().toString());
        assertEquals(View.GONE, wall.d.getVisibility());
        assertEquals(0, wall.o.getCount());
        waitFor(() -> server.errorLogs.size() == 1);
        Map<String, String> log = server.errorLogs.get(0);
        assertTrue(log.get("request").contains("/api/offers?"));
        assertTrue(log.get("response").contains("Wrong secret key"));
        assertEquals("1", log.get("monetization_tool"));
    }

    @Test
    public void wallWithoutUserIdCloses() {
        // Without a user id, the wall is already finishing once setup returns.
        SdkConfig.getInstance().userId = null;
        OfferToroWallActivity wall = Robolectric.buildActivity(OfferToroWallActivity.class).setup().get();
        assertTrue(wall.isFinishing());
    }

    @Test
    public void emptyOfferListShowsAnEmptyWall() throws Exception {
        // With no offers, the title is still shown and the error view stays hidden, unlike in the
        // wrong-secret case.
        server.offers.clear();
        OfferToroWallActivity wall = openWall(0);
        assertEquals("Earn Coins", wall.m.getText().toString());
        assertEquals(View.GONE, wall.errorView.getVisibility());
    }
}

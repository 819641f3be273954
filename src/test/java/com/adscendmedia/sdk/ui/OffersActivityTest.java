/*
 * Runs the offers screen under Robolectric against a locally seeded offer server, whose address is
 * written into the client's static host before each test. The launch intent carries the publisher
 * id, adwall id and user id; awaitOffers then polls the main looper until the activity has
 * finished loading and holds the expected number of offers. One test checks the currency label,
 * the text of the second list row, the stored user id, and that tapping a row opens its click link
 * as a view intent. The other adds thirty offers to the wall keyed "1001/2002" and scrolls toward
 * the end to trigger a further page.
 */
package com.adscendmedia.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.game.cash.rewards.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import offerwall.network.tasks.AdscendClient;
import server.adscend.AdscendServer;

@RunWith(RobolectricTestRunner.class)
public class OffersActivityTest {

    AdscendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh seeded server, and the static host is repointed at it, so offers
        // added by one test never reach the next.
        server = new AdscendServer().seed().start();
        AdscendClient.host = server.host();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    OffersActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OffersActivity.class)
                .putExtra("pub_Id", "1001").putExtra("adwall_Id", "2002").putExtra("sub_id1", "user-1");
        // setup() takes the activity through create, start and resume, so its first offer request
        // is already under way when this returns.
        return Robolectric.buildActivity(OffersActivity.class, intent).setup().get();
    }

    /** Idles the main looper until the activity holds count offers. */
    static void awaitOffers(OffersActivity activity, int count) throws InterruptedException {
        // Polls for at most 500 rounds of 10 ms, about five seconds, stopping once loading is off
        // and the count is reached; if time runs out, the assert reports the size actually held.
        for (int i = 0; i < 500 && (activity.loading || activity.offers.size() < count); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, activity.offers.size());
    }

    @Test
    public void showsTheWallsOffersWithItsCurrencyAndOpensOne() throws Exception {
        OffersActivity activity = start();
        awaitOffers(activity, 3);
        assertEquals("Earn Coins", ((TextView) activity.findViewById(R.id.adscend_offers_currency)).getText().toString());
        ListView list = activity.findViewById(R.id.adscend_offers_list);
        assertEquals("Install Puzzle Quest · 120 Coins", list.getAdapter().getItem(1));
        assertEquals("user-1", AdscendClient.userId);

        Shadows.shadowOf(list).performItemClick(1);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://offers.test/click/11", opened.getDataString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 30; i++) {
            // The three seeded offers plus these thirty make 33; the test expects 29 after the
            // first page and all 33 once the next page arrives, with lastPage then set.
            server.walls.get("1001/2002").offers.add(AdscendServer.offer("9" + i, "Offer " + i, 1, "1", false));
        }
        OffersActivity activity = start();
        awaitOffers(activity, 29);
        ListView list = activity.findViewById(R.id.adscend_offers_list);
        // Row 28 is the last of the 29 loaded rows; selecting it is what the test relies on to
        // request the next page.
        list.setSelection(28);
        ShadowLooper.idleMainLooper();
        awaitOffers(activity, 33);
        assertTrue(activity.lastPage);
    }
}

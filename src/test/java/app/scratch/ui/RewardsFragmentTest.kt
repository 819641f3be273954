/*
 * Tests the rewards tab, shown on its own in a TabHost, against a local AppServer and the Vungle
 * class, whose played list, init count and next-error fields the tests set and read. setUp signs
 * up a user with no coins, stores its token, resets Vungle, shows the fragment and waits for its
 * two video rows. Each test clicks a row, or calls the listener directly, and then checks the
 * toast, the user's balance on the server, the placements played and the requests sent.
 */
package app.scratch.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.rewards.presenter.VungleAdListener
import app.util.AdPrefs
import com.game.cash.rewards.R
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class RewardsFragmentTest {

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User
    private lateinit var tab: RewardsFragment
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        server = AppServer().start()
        ApiClient.baseUrl = server.url
        user = server.signUp("device-1", "US")
        AdPrefs.prefs.edit().putString("pref.token", user.token).commit()
        // Vungle is reset before the tab is shown, so the tab starts from the reset state.
        Vungle.reset()
        tab = TabHost.show(RewardsFragment())
        list = tab.requireView().findViewById(R.id.rv_videos)
        // Waiting for two children ensures both rows are laid out before a test calls
        // getChildAt(0) or getChildAt(1).
        TabHost.settle { list.childCount == 2 }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Waits for any toast, then checks that it is the success message and that the server holds
     * [balance]; the user starts at 0, so [balance] equals the one reward.
     */
    private fun rewarded(balance: Int) {
        TabHost.settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(tab.getString(R.string.adds_reward_successful_received), ShadowToast.getTextOfLatestToast())
        assertEquals(balance, user.balance)
    }

    /**
     * A getter, so the placement string is read from the fragment each time it is used.
     */
    private val placement get() = tab.getString(R.string.vungle_placement_id)

    @Test
    fun theTabListsTheVideosWithTheirCoins() {
        val rows = (0..1).map { row ->
            listOf(R.id.tvVideoTitle, R.id.tvRewarded).map { list.getChildAt(row).findViewById<TextView>(it).text.toString() }
        }
        // Row 0 is the Vungle video, worth 10 coins, and row 1 the AdColony video, worth 2.
        assertEquals(listOf(listOf(tab.getString(R.string.videos_vungle_title), "+10 coins"),
            listOf(tab.getString(R.string.videos_adcolony_title), "+2 coins")), rows)
    }

    @Test
    fun aWatchedVungleVideoAddsItsReward() {
        list.getChildAt(0).performClick()
        rewarded(10)
        assertEquals(listOf(placement), Vungle.played)
        // A watched video sends exactly one request to the server: the reward post.
        assertEquals(listOf("POST /reward"), server.requests)
    }

    @Test
    fun anAdColonyRewardEventAddsItsReward() {
        list.getChildAt(1).performClick()
        rewarded(2)
    }

    @Test
    fun aFailedLoadSaysThereIsNoVideo() {
        // The next load fails, so the tap ends with the empty-content toast, nothing played and
        // the balance still 0.
        Vungle.nextLoadError = VungleException(VungleException.NO_SERVE)
        list.getChildAt(0).performClick()
        TabHost.settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(tab.getString(R.string.adds_content_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), Vungle.played)
        assertEquals(0, user.balance)
    }

    @Test
    fun aPlaybackErrorInitialisesVungleAgainAndTheVideoThenPlays() {
        Vungle.nextPlayError = VungleException(VungleException.AD_UNABLE_TO_PLAY)
        list.getChildAt(0).performClick()
        rewarded(10)
        // Two inits, one at start and one after the playback error; the video then plays once and
        // its 10 coins are credited.
        assertEquals(2, Vungle.inits)
        assertEquals(listOf(placement), Vungle.played)
    }

    @Test
    fun aPlacementThatCannotPlayIsNotPlayed() {
        // Calls b on the listener directly with the placement; settle with an always-true
        // condition only idles the looper once, after which nothing has been played or sent.
        VungleAdListener(tab.presenter.rewardPresenter).b(placement)
        TabHost.settle { true }
        assertEquals(emptyList<String>(), Vungle.played)
        assertEquals(emptyList<String>(), server.requests)
    }
}

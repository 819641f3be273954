/*
 * Robolectric tests for the main screen: start-up from StartActivity, the balance fetch, the push
 * token upload, bottom tabs, the "more" menu, toolbar icons and rewarded ads. Each test runs
 * against a fresh local AppServer with one signed-up user holding 120 coins, whose token and
 * privacy acceptance are stored first; startSdksHere points the third-party SDKs away. start
 * builds the screen with a marathon extra and waits until the screen holds the server's balance.
 * tap clicks a view and idles the main looper, so fragment changes are done before the container
 * is inspected. The ad tests switch AppLovin between filling and not filling.
 */
package net.mirinix.android.screens

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.scratch.ui.EmptyFragment
import app.scratch.ui.GamesFragment
import app.scratch.ui.LuckyWheelFragment
import app.scratch.ui.ProfileFragment
import app.scratch.ui.RewardsFragment
import app.scratch.ui.ScratchesFragment
import app.scratch.ui.TasksFragment
import app.scratch.ui.tap
import app.util.AdPrefs
import com.adscendmedia.sdk.ui.OffersActivity
import com.applovin.sdk.AppLovinSdk
import com.game.cash.rewards.R
import com.google.firebase.iid.FirebaseInstanceId
import com.vungle.warren.Vungle
import net.mirinix.android.data.models.marathon.MarathonItem
import net.mirinix.android.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.app.AppServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User
    /**
     * Every launch intent needs this marathon extra; the last test shows that starting without it
     * throws a NullPointerException.
     */
    private val marathon = MarathonItem(1, 2, 7, 1, listOf(10, 20, 30, 40, 50, 75, 100))

    @Before
    fun setUp() {
        server = AppServer().start()
        ApiClient.baseUrl = server.url
        startSdksHere()
        // The Android ID is set to the same "device-1" that the user signs up with.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        user = server.signUp("device-1", "US")
        user.balance = 120
        AdPrefs.prefs.edit().putBoolean("privacy.policy.accepting", true).putString("pref.token", user.token).commit()
    }

    @After
    fun tearDown() {
        // noFill is static, so it is turned back off to keep a no-fill test from affecting the
        // next one.
        AppLovinSdk.noFill = false
        server.stop()
    }

    private fun start(intent: Intent = Intent().putExtra("ex.marathon.item", marathon)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The screen keeps its balance as a float, so the server's 120 is compared as 120f.
        settle { activity.balance == user.balance.toFloat() }
        return activity
    }

    private fun MainActivity.tab() = supportFragmentManager.findFragmentById(R.id.container_main)

    /**
     * This member extension takes an Int id; the View.tap(x, y) imported from app.scratch.ui is a
     * different overload, used further down.
     */
    private fun MainActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startGoesOnToTheMainScreenOnTheTasksTabWithTheServersBalance() {
        val startActivity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // StartActivity finishes itself once it has started the next screen.
        settle { startActivity.isFinishing }
        val intent = shadowOf(startActivity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        val activity = start(intent)
        val tab = activity.tab() as TasksFragment
        // The marathon item that the start screen passed on reaches the tasks tab as its argument.
        assertEquals(intent.getParcelableExtra<MarathonItem>("ex.marathon.item"), tab.requireArguments().getParcelable("ex.marathon.item"))
        assertEquals("120", activity.findViewById<TextView>(R.id.toolbar_balance).text.toString())

        // the first partner of the tasks tab is the offer wall that the main screen set up
        val partners = activity.findViewById<RecyclerView>(R.id.rvPartners)
        settle { partners.adapter != null }
        // The list is measured and laid out by hand at 1000 by 2000 pixels, so the first partner
        // has a view holder to click.
        partners.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        partners.layout(0, 0, 1000, 2000)
        partners.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val wall = shadowOf(activity).nextStartedActivity
        assertEquals(OffersActivity::class.java.name, wall.component!!.className)
        // The offer wall receives the app's player id as sub_id1.
        assertEquals(AdPrefs.playerId, wall.getStringExtra("sub_id1"))
    }

    @Test
    fun balanceIsFetchedAgainOnResume() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("ex.marathon.item", marathon)).setup()
        val activity = controller.get()
        settle { activity.balance == 120f }
        user.balance = 95
        // Pausing and then resuming is enough to fetch again: the new 95 reaches both the field
        // and the toolbar text.
        controller.pause().resume()
        settle { activity.balance == 95f }
        assertEquals("95", activity.findViewById<TextView>(R.id.toolbar_balance).text.toString())
    }

    @Test
    fun pushTokenIsSentToTheServer() {
        start()
        // The token read from the Firebase instance is the one that must arrive on the server.
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        settle { user.pushToken != null }
        assertEquals(token, user.pushToken)
    }

    @Test
    fun bottomTabsShowTheirFragmentsAndMoreOpensTheMenu() {
        val activity = start()
        activity.tap(R.id.navigation_lucky_wheel)
        assertTrue(activity.tab() is LuckyWheelFragment)
        activity.tap(R.id.navigation_tickets)
        assertTrue(activity.tab() is ScratchesFragment)
        activity.tap(R.id.navigation_games)
        assertTrue(activity.tab() is GamesFragment)
        activity.tap(R.id.navigation_tasks)
        assertTrue(activity.tab() is TasksFragment)

        // "More" opens the menu over the current tab, which stays the tasks tab.
        activity.tap(R.id.navigation_more)
        assertTrue(activity.tab() is TasksFragment)
        assertTrue(activity.findViewById<View>(R.id.menuOther).isShown)
        // Tapping the dim background hides both the menu and the background itself.
        activity.tap(R.id.mainMenuBackground)
        assertFalse(activity.findViewById<View>(R.id.menuOther).isShown)
        assertFalse(activity.findViewById<View>(R.id.mainMenuBackground).isShown)
    }

    @Test
    fun sameTabSelectedTwiceKeepsItsFragment() {
        val activity = start()
        activity.tap(R.id.navigation_lucky_wheel)
        val wheel = activity.tab()
        activity.tap(R.id.navigation_lucky_wheel)
        // The same instance is kept, not an equal new fragment.
        assertSame(wheel, activity.tab())
    }

    @Test
    fun menuActionsOpenTheirTabsAndScreens() {
        val activity = start()
        val shadow = shadowOf(activity)
        // Opens the menu, picks an entry, checks that the menu closed, and returns the activity
        // the entry started, or null when the entry only switches tabs.
        fun menu(id: Int): Intent? {
            activity.tap(R.id.navigation_more)
            activity.tap(id)
            assertFalse(activity.findViewById<View>(R.id.menuOther).isShown)
            return shadow.nextStartedActivity
        }
        val balance = menu(R.id.menu_balance)!!
        assertEquals(BalanceActivity::class.java.name, balance.component!!.className)
        // The balance screen opens with the 120 coins loaded at start, passed as a float extra.
        assertEquals(120f, balance.getFloatExtra("extra_profile_balance", 0f))
        assertEquals(ReferralActivity::class.java.name, menu(R.id.menu_referral)!!.component!!.className)
        val share = menu(R.id.menu_share)!!
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share wraps an ACTION_SEND intent inside a chooser.
        assertEquals(Intent.ACTION_SEND, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        assertEquals(Uri.parse("market://details?id=com.game.cash.rewards"), menu(R.id.menu_rate)!!.data)
        assertEquals(PrivacyPolicyActivity::class.java.name, menu(R.id.menu_policy)!!.component!!.className)
        assertEquals("www.facebook.com", menu(R.id.menu_like)!!.data!!.host)
        assertEquals("twitter.com", menu(R.id.menu_follow)!!.data!!.host)
        // Profile and videos start no activity; they change the tab in the main container instead.
        assertNull(menu(R.id.menu_profile))
        assertTrue(activity.tab() is ProfileFragment)
        assertNull(menu(R.id.menu_videos))
        assertTrue(activity.tab() is RewardsFragment)
        // on the videos tab an action and the dim background close the menu too, and "more" opens it
        assertEquals("twitter.com", menu(R.id.menu_follow)!!.data!!.host)
        // On the videos tab, a tap on the background also closes the menu and starts nothing.
        assertNull(menu(R.id.mainMenuBackground))
        activity.tap(R.id.navigation_more)
        assertTrue(activity.findViewById<View>(R.id.menuOther).isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun theMenusLastEntryLiesAboveTheBarAndTakesItsTap() {
        val activity = start()
        activity.tap(R.id.navigation_more)
        // One second of looper time lets the menu finish opening before its entries' positions are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val follow = activity.findViewById<View>(R.id.menu_follow)
        val (x, y) = IntArray(2).also { follow.getLocationInWindow(it) }
        val bar = IntArray(2).also { activity.findViewById<View>(R.id.bottomNavigation).getLocationInWindow(it) }
        // The bottom of the follow entry must lie at or above the top of the bottom bar.
        assertTrue(y + follow.height <= bar[1])
        // A touch 10 pixels inside the entry's top-left corner, sent to the window's root view,
        // must reach the entry rather than the bar.
        activity.window.decorView.tap(x + 10f, y + 10f)
        assertEquals("twitter.com", shadowOf(activity).nextStartedActivity!!.data!!.host)
    }

    @Test
    fun aVideoRewardShowsTheServersNewBalanceInTheToolbar() {
        Vungle.reset()
        val activity = start()
        activity.tap(R.id.navigation_more)
        activity.tap(R.id.menu_videos)
        val videos = activity.findViewById<RecyclerView>(R.id.rv_videos)
        // The videos list shows two entries.
        settle { videos.childCount == 2 }
        videos.getChildAt(0).performClick()
        // Watching the first video adds 10 coins, so 120 becomes 130 both on the server and in the
        // toolbar.
        settle { activity.findViewById<TextView>(R.id.toolbar_balance).text.toString() == "130" }
        assertEquals(130, user.balance)
    }

    @Test
    fun toolbarOpensTheProfileAndTheLeaderboardAndTheInfoPanelCloses() {
        val activity = start()
        activity.tap(R.id.toolbar_iv_profile)
        assertTrue(activity.tab() is ProfileFragment)
        activity.tap(R.id.toolbar_iv_leaderboard)
        assertEquals(LeaderboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.tap(R.id.ivInfoClose)
        assertFalse(activity.findViewById<View>(R.id.bgInfo).isShown)
    }

    @Test
    fun profileAndGamesOnTheSameSlotReplaceEachOther() {
        val activity = start()
        activity.tap(R.id.navigation_games)
        // Profile replaces the games tab in the same container, and the games tab then replaces it
        // back.
        activity.tap(R.id.toolbar_iv_profile)
        assertTrue(activity.tab() is ProfileFragment)
        activity.tap(R.id.navigation_games)
        assertTrue(activity.tab() is GamesFragment)
    }

    @Test
    fun watchedRewardedAdGrantsTheReward() {
        val activity = start()
        val rewards = mutableListOf<Boolean>()
        activity.showRewardedAd { rewards += it }
        // The callback ran once, with true, and no dialog was shown.
        assertEquals(listOf(true), rewards)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun adThatIsNotReadyShowsTheDialogWhoseButtonsOpenTheTabs() {
        // With no fill, the rewarded ad never loads.
        AppLovinSdk.noFill = true
        val activity = start()
        val rewards = mutableListOf<Boolean>()
        activity.showRewardedAd { rewards += it }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.ads_not_ready), dialog.findViewById<TextView>(R.id.message).text.toString())
        // The dialog's games button dismisses it and switches to the games tab without calling the
        // reward callback.
        dialog.findViewById<View>(R.id.open_games).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(activity.tab() is GamesFragment)
        assertEquals(emptyList<Boolean>(), rewards)
    }

    @Test
    fun adLoadFailureToasts() {
        AppLovinSdk.noFill = true
        val activity = start()
        // A failed ad load at start-up is reported with a toast.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.adds_content_empty)))
    }

    @Test(expected = NullPointerException::class)
    fun startWithoutTheMarathonFails() {
        // Without "ex.marathon.item" in its intent, the screen throws during setup.
        Robolectric.buildActivity(MainActivity::class.java, Intent()).setup()
    }
}

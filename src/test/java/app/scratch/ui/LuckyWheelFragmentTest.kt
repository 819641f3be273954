package app.scratch.ui

import net.mirinix.android.screens.startSdksHere
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.provider.Settings
import app.network.ApiClient
import app.network.utils.NetworkUtils
import app.util.AdPrefs
import com.game.cash.rewards.R
import com.seldara.android.internal.InitProvider
import com.seldara.android.internal.AdServiceImpl
import ly.persona.sdk.campaign.Environment
import com.google.android.material.bottomnavigation.BottomNavigationView
import net.mirinix.android.data.models.marathon.MarathonItem
import net.mirinix.android.luckywheel.LuckyWheelView
import net.mirinix.android.screens.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.app.AppServer
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The lucky wheel tab (tab 1 of the main screen). */
@RunWith(RobolectricTestRunner::class)
class LuckyWheelFragmentTest {

    // the coins of the wheel's 17 items, as the fragment builds them
    private val rewards = intArrayOf(0, 5, 20, 15, 10, 50, 100, 0, 0, 0, 0, 5, 10, 0, 500, 1000, 50)

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User
    private lateinit var activity: MainActivity
    private lateinit var wheel: LuckyWheelView
    private lateinit var free: Button
    private lateinit var paid: Button

    @Before
    fun setUp() {
        startSdksHere()
        server = AppServer().start()
        ApiClient.baseUrl = server.url
        // the SDKs that the main screen starts find no server on this machine
        NetworkUtils.baseUrl = "http://127.0.0.1:9/"
        Environment.PROD.url = "http://127.0.0.1:9/api"
        AdServiceImpl.baseUrl = "http://127.0.0.1:9/"
        // Android starts the manifest's providers with the app; the ad service starts in one
        Robolectric.setupContentProvider(InitProvider::class.java)
        // The device id matches the one the user signs up with below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        user = server.signUp("device-1", "US")
        user.balance = 100
        // Accepting the policy and storing the token let the main screen open signed in as this
        // user.
        AdPrefs.prefs.edit().putBoolean("privacy.policy.accepting", true).putString("pref.token", user.token).commit()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Runs the main looper (and its clock, for the spins) until the condition holds. */
    private fun settle(condition: () -> Boolean) {
        // Each round moves the main looper's clock by 100 ms, so the spin animations run; the wait
        // gives up after 20 seconds.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // Checking again after the loop makes a timeout fail with "timed out".
        assertTrue("timed out", condition())
    }

    /**
     * The counter key is per day, "ads_counter_" plus yyyy.MM.dd, so only today's spins are read.
     */
    private fun spinsToday() = activity.getSharedPreferences("wheel.sp", Context.MODE_PRIVATE)
        .getInt("ads_counter_" + SimpleDateFormat("yyyy.MM.dd").format(Date()), 0)

    /** Starts the main screen as the start screen does and opens the wheel's tab. */
    private fun openWheel(freeSpinsUsed: Int = 0) {
        // This writes today's key before the screen starts, so the screen begins with
        // freeSpinsUsed spins already used.
        RuntimeEnvironment.getApplication().getSharedPreferences("wheel.sp", Context.MODE_PRIVATE).edit()
            .putInt("ads_counter_" + SimpleDateFormat("yyyy.MM.dd").format(Date()), freeSpinsUsed).commit()
        val intent = Intent().putExtra("ex.marathon.item", MarathonItem(1, 1, 7, 1, server.awards))
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_lucky_wheel
        settle { activity.findViewById<LuckyWheelView>(R.id.viewLuckyWheel) != null }
        wheel = activity.findViewById(R.id.viewLuckyWheel)
        free = activity.findViewById(R.id.btnSpinFree)
        paid = activity.findViewById(R.id.btnSpinByCoins)
        // the main screen's own fetch of the balance comes and goes first
        val end = System.currentTimeMillis() + 500
        // This lets the screen's own balance fetch finish first, so it cannot overwrite the
        // balance set below.
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        activity.onBalanceUpdated(user.balance.toFloat())
    }

    /** The item under the pointer, from the angle the pie stopped at. */
    private fun landedIndex() = Math.floorMod(Math.round(-wheel.pielView.rotation / (360f / 17)), 17)

    /**
     * Waits, once a spin has started, for it (and any spin-again) to land; the landed item's prize,
     * if any, reaches the server's and the screen's balance.
     */
    private fun landedPrize(before: Int): Int {
        // The paid button turns on again only once the spin, and any spin-again, has landed.
        settle { paid.isEnabled }
        val prize = rewards[landedIndex()]
        // The prize must reach both the server's balance and the screen's.
        settle { user.balance == before + prize && activity.balance == user.balance.toFloat() }
        if (prize > 0) assertTrue(ShadowToast.showedToast(activity.getString(R.string.wheel_you_win, prize)))
        return prize
    }

    @Test
    fun freeSpinAfterTheAdCountsTodaysSpinAndSpins() {
        openWheel()
        // No free spins are used yet: 3 of 3 are left.
        assertEquals(activity.getString(R.string.wheel_spin_free, 3, 3), free.text)
        free.performClick()
        settle { spinsToday() == 1 }
        assertEquals(activity.getString(R.string.wheel_spin_free, 2, 3), free.text)
        val prize = landedPrize(100)
        assertTrue(free.isEnabled)
        // A free spin plays an ad and never pays the server.
        assertFalse("POST /pay" in server.requests)
        // the next ad was loaded: a second free spin plays it too
        free.performClick()
        settle { spinsToday() == 2 }
        landedPrize(100 + prize)
    }

    @Test
    fun paidSpinPaysOnTheServerThenSpins() {
        openWheel()
        // A spin costs 25 while free spins are left, so the prize lands on 100 - 25 = 75.
        assertEquals("25", paid.text)
        paid.performClick()
        // the screen takes the cost off as the spin starts
        settle { activity.balance != 100f }
        landedPrize(75)
        assertEquals(0, spinsToday())
    }

    @Test
    fun landingOnAPrizeClaimsItOnTheServer() {
        openWheel()
        // Item 5 holds 50 coins, so 100 becomes 150.
        wheel.pielView.spinTo(5, 0, true)
        settle { user.balance == 150 && activity.balance == 150f }
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.wheel_you_win, 50)))
    }

    @Test
    fun afterThreeFreeSpinsTheFourthIsRefusedAndASpinCostsFifty() {
        openWheel(freeSpinsUsed = 3)
        assertFalse(free.isEnabled)
        assertEquals(activity.getString(R.string.wheel_spin_free, 0, 3), free.text)
        free.performClick()
        // The refused click starts no ad, so the counter stays at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(3, spinsToday())

        // After the three free spins a spin costs 50, so the prize lands on 100 - 50 = 50.
        assertEquals("50", paid.text)
        paid.performClick()
        settle { activity.balance != 100f }
        landedPrize(50)
    }

    @Test
    fun tooFewCoinsSpinNothing() {
        openWheel()
        // 24 coins is one short of the 25 cost, so the screen refuses the spin without asking the
        // server.
        activity.onBalanceUpdated(24f)
        paid.performClick()
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.not_enough_coins)))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse("POST /pay" in server.requests)

        // the server holds fewer coins than the screen shows: it refuses the spin
        user.balance = 10
        activity.onBalanceUpdated(100f)
        paid.performClick()
        settle { ShadowToast.showedToast("The balance does not cover the spin") }
        assertTrue(paid.isEnabled)
        assertEquals(10, user.balance)
        // A spin the server refused leaves the screen's balance and the server's balance
        // untouched.
        assertEquals(100f, activity.balance)
    }

    @Test
    fun zeroGivesNothingAndSpinAgainSpinsOnceMore() {
        openWheel()
        // Item 0 holds no coins, so no claim is sent.
        wheel.pielView.spinTo(0, 0, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(0, landedIndex())
        assertFalse("POST /claim" in server.requests)

        // a spin-again item never stays under the pointer: the wheel spins on to another item
        wheel.pielView.spinTo(7, 1, true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // The earlier spin gave nothing, so the balance is still 100.
        landedPrize(100)
        assertFalse(landedIndex() == 7 || landedIndex() == 13)
    }
}

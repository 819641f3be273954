/*
 * Tests the scratch tickets tab of the main screen, where a counter in AdPrefs decides whether
 * tickets are locked behind an overlay. setUp starts a local AppServer and points the SDKs started
 * by the main screen at an address where no server answers. It then starts the ad service's
 * provider, sets the device id and signs up a user with 100 coins who has accepted the privacy
 * policy. openTickets sets the counter, builds MainActivity and switches to the tickets tab, and
 * tapTicket clicks the top card. The tests check the overlay, the ScratchActivity started, the
 * counter, the win posted to the server, and the toast and balances that follow.
 */
package app.scratch.ui

import net.mirinix.android.screens.startSdksHere
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import android.provider.Settings
import app.network.ApiClient
import app.network.utils.NetworkUtils
import app.util.AdPrefs
import com.game.cash.rewards.R
import com.seldara.android.internal.InitProvider
import com.seldara.android.internal.AdServiceImpl
import ly.persona.sdk.campaign.Environment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackView
import net.mirinix.android.data.models.marathon.MarathonItem
import net.mirinix.android.screens.MainActivity
import net.mirinix.android.screens.ScratchActivity
import net.mirinix.android.views.ScratchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.app.AppServer
import java.time.Duration

/** The scratch tickets tab (tab 2 of the main screen). */
@RunWith(RobolectricTestRunner::class)
class ScratchesFragmentTest {

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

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
        // ANDROID_ID is set to "device-1", the same id the user is signed up with below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        user = server.signUp("device-1", "US")
        user.balance = 100
        // The policy flag and the token are both stored before openTickets builds MainActivity.
        AdPrefs.prefs.edit().putBoolean("privacy.policy.accepting", true).putString("pref.token", user.token).commit()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun settle(condition: () -> Boolean) {
        // Allows up to 20 seconds of real time. Each round advances the looper's clock by 100 ms
        // and sleeps 5 ms, so answers from server threads can arrive. The final assert fails with
        // "timed out" if the condition never held.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertTrue("timed out", condition())
    }

    /** Starts the main screen as the start screen does and opens the tickets' tab. */
    private fun openTickets(counter: Long) {
        // The counter set here decides the overlay when the tab opens: 0 shows it and 3 hides it,
        // as the tests below check.
        AdPrefs.counter = counter
        val intent = Intent().putExtra("ex.marathon.item", MarathonItem(1, 1, 7, 1, server.awards))
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
        // Selecting the bottom navigation item switches tabs, and settle waits until the tab's
        // card stack exists.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_tickets
        settle { activity.findViewById<CardStackView>(R.id.viewStack) != null }
        // the main screen's own fetch of the balance comes and goes first
        val end = System.currentTimeMillis() + 500
        // The looper is idled for half a second of real time so the activity's own balance fetch
        // finishes before the balance is set below.
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        // Tests therefore start from the server user's 100 coins.
        activity.onBalanceUpdated(user.balance.toFloat())
    }

    private fun overlay() = activity.findViewById<CardView>(R.id.overlay).visibility

    /** Taps the ticket on top of the stack. */
    private fun tapTicket() {
        val manager = activity.findViewById<CardStackView>(R.id.viewStack).layoutManager as CardStackLayoutManager
        // The top card may not be laid out yet, so this waits for it before clicking its button.
        settle { manager.findViewByPosition(manager.topPosition) != null }
        manager.findViewByPosition(manager.topPosition)!!.findViewById<ImageView>(R.id.btn).performClick()
        // Advancing the looper by one second runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun lockedTicketsUnlockThroughTheAd() {
        openTickets(0)
        assertEquals(View.VISIBLE, overlay())
        tapTicket()
        // While the overlay is shown, tapping a ticket starts no ScratchActivity.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())

        activity.findViewById<Button>(R.id.btnUnlock).performClick()
        // The unlock goes through the ad; the counter going from 0 to 1 marks it done, and the
        // overlay is then hidden.
        settle { AdPrefs.counter == 1L }
        assertEquals(View.GONE, overlay())
    }

    @Test
    fun tappedTicketIsScratchedAndItsWinBooked() {
        openTickets(1)
        tapTicket()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScratchActivity::class.java.name, started.intent.component!!.className)
        // With the counter at 1, the tap starts the ticket and raises the counter to 2.
        assertEquals(2L, AdPrefs.counter)

        // the ticket's own screen, scratched open (ScratchActivityTest scratches it by touch)
        val ticket = Robolectric.buildActivity(ScratchActivity::class.java, started.intent).setup().get()
        val scratchView = ticket.findViewById<ScratchView>(R.id.scratch_view)
        // Calling onScratchComplete directly finishes the scratch. The win is then read from the
        // ticket's result, with -1 if it is absent.
        scratchView.listener.onScratchComplete(scratchView)
        val win = shadowOf(ticket).resultIntent.getIntExtra("win_result", -1)
        // Hands the ticket's result code and intent back to the main screen as if the ticket
        // screen had closed.
        shadowOf(activity).receiveResult(started.intent, shadowOf(ticket).resultCode, shadowOf(ticket).resultIntent)

        // The win is added on both sides; for example, a win of 24 gives 124 on the server and in
        // the activity.
        settle { "POST /win" in server.requests && user.balance == 100 + win && activity.balance == 100f + win }
        // A win of 0 shows the not-won message; any other win shows the win message with the
        // amount.
        val toast = if (win == 0) activity.getString(R.string.scratch_not_you_win) else activity.getString(R.string.scratch_you_win, win)
        settle { ShadowToast.showedToast(toast) }
    }

    @Test
    fun winsOfNothingAndOfCoinsAreToldApart() {
        openTickets(2)
        tapTicket()
        val started = shadowOf(activity).nextStartedActivityForResult
        // A result of 0 is handed back directly, without building the ticket screen.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("win_result", 0))
        settle { "POST /win" in server.requests }
        settle { ShadowToast.showedToast(activity.getString(R.string.scratch_not_you_win)) }
        // A win of 0 leaves both balances at 100.
        assertEquals(100, user.balance)
        assertEquals(100f, activity.balance)

        // back from the ticket's screen, the next ticket wins coins
        controller.pause().resume()
        tapTicket()
        val next = shadowOf(activity).nextStartedActivityForResult
        // 24 coins: 100 + 24 = 124 on the server. The activity's balance is waited for below
        // because it may update later.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, Intent().putExtra("win_result", 24))
        settle { ShadowToast.showedToast(activity.getString(R.string.scratch_you_win, 24)) }
        assertEquals(124, user.balance)
        settle { activity.balance == 124f }
    }

    @Test
    fun everyFourthTicketNeedsAnotherAd() {
        openTickets(3)
        // At counter 3 the tickets are open, and the tap raises the counter to 4.
        assertEquals(View.GONE, overlay())
        tapTicket()
        // Removes this start from the queue so that the peek below only sees starts made after it.
        shadowOf(activity).nextStartedActivityForResult
        assertEquals(4L, AdPrefs.counter)
        // back from the ticket's screen
        controller.pause().resume()
        // After the activity is paused and resumed at counter 4, the overlay shows again, and the
        // next tap starts no ticket.
        assertEquals(View.VISIBLE, overlay())
        tapTicket()
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }
}

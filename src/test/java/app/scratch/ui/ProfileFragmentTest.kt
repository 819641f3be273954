/*
 * Checks the profile tab of the main screen against a local AppServer. setUp starts the server,
 * points ApiClient at it, signs up a user with 1500 coins and 7 referrals, and stores the user's
 * token so the app's requests are made as that user. openProfile builds MainActivity with a
 * marathon extra, taps the toolbar's profile icon and returns the activity together with the
 * fragment in the main container. The first test waits for the loaded profile, then checks the
 * name, level, balance and progress shown, and the screen each of the three buttons starts. The
 * second test holds the server so the settings button is tapped before the profile has arrived.
 */
package app.scratch.ui

import net.mirinix.android.screens.startSdksHere
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.game.view.ViewUtils
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
import net.mirinix.android.App
import net.mirinix.android.data.models.marathon.MarathonItem
import net.mirinix.android.data.models.profile.ProfileItem
import net.mirinix.android.screens.BalanceActivity
import net.mirinix.android.screens.MainActivity
import net.mirinix.android.screens.ProfileAdditionalActivity
import net.mirinix.android.screens.ReferralActivity
import net.mirinix.android.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.app.AppServer

// Pending: needs MainActivity in the build (the main screen's integration moves it to src/test/java).
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User

    @Before
    fun setUp() {
        startSdksHere()
        server = AppServer().start()
        // Set before any screen is built, so every ApiClient request in the test goes to this
        // server.
        ApiClient.baseUrl = server.url
        user = server.signUp("device-1", "US")
        user.balance = 1500
        user.referrals = 7
        // commit writes synchronously, unlike apply, so the token is already stored when the main
        // screen reads it.
        AdPrefs.prefs.edit().putString("pref.token", user.token).commit()
    }

    @After
    fun tearDown() {
        // Each test gets a fresh server from setUp, so no user or request log carries over between
        // tests.
        server.stop()
    }

    /** The main screen as StartActivity opens it, with the profile tab opened from the toolbar. */
    private fun openProfile(): Pair<MainActivity, ProfileFragment> {
        val intent = Intent(App.getContext(), MainActivity::class.java)
            .putExtra("ex.marathon.item", MarathonItem(1, 1, 7, 1, listOf(10, 20, 30, 40, 50, 75, 100)))
        // setup runs the activity through create, start and resume, so its views exist before the
        // toolbar icon is clicked.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        main.findViewById<View>(R.id.toolbar_iv_profile).performClick()
        // The click only posts the tab change; idling the main looper runs it, so findFragmentById
        // then returns the profile fragment.
        shadowOf(Looper.getMainLooper()).idle()
        return main to main.supportFragmentManager.findFragmentById(R.id.container_main) as ProfileFragment
    }

    @Test
    fun profileTabShowsTheProfileTheBalanceAndTheProgressAndOpensItsScreens() {
        val (main, profile) = openProfile()
        val root = profile.requireView()
        val rows = root.findViewById<RecyclerView>(R.id.rvProfileProgress)
        // The texts below are final only when all three hold: the adapter has two rows, the second
        // row is bound, and the activity has read the balance of 1500 from the server.
        settle { rows.adapter!!.itemCount == 2 && rows.findViewHolderForAdapterPosition(1) != null && main.balance == 1500f }
        assertEquals(user.name, root.findViewById<TextView>(R.id.tvProfileName).text.toString())
        // 1500 coins earned: level 2 of the profile steps.
        assertEquals(main.getString(R.string.profile_level_name_2, 2), root.findViewById<TextView>(R.id.tvProfileLevel).text.toString())
        assertEquals(ViewUtils.formatAmount(1500f), root.findViewById<TextView>(R.id.tvProfileBalance).text.toString())
        // The second progress row shows completed tasks against the total, here "2/5".
        assertEquals("2/5", rows.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.tv_item_progress_tasks_completed).text.toString())

        root.findViewById<View>(R.id.btnProfileSettings).performClick()
        // nextStartedActivityForResult removes the start it returns from the shadow's queue, so
        // each click below is checked against its own start.
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(ProfileAdditionalActivity::class.java.name, settings.intent.component!!.className)
        // The settings screen receives the loaded ProfileItem as a serializable extra, and its
        // name must be the signed-up user's.
        assertEquals(user.name, (settings.intent.getSerializableExtra("extra_profile_data_set") as ProfileItem).name)

        root.findViewById<View>(R.id.btnProfileBalance).performClick()
        val balance = shadowOf(main).nextStartedActivity
        assertEquals(BalanceActivity::class.java.name, balance.component!!.className)
        // The default of 0f makes a missing balance extra fail against the expected 1500f.
        assertEquals(1500f, balance.getFloatExtra("extra_profile_balance", 0f))
        root.findViewById<View>(R.id.btnProfileReferral).performClick()
        assertEquals(ReferralActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsTappedBeforeTheProfileCameLoadItInstead() {
        // The server answers nothing while the test holds it, so the profile has not come yet.
        val (main, _) = synchronized(server) {
            openProfile().also { it.second.requireView().findViewById<View>(R.id.btnProfileSettings).performClick() }
        }
        // Two GET /profile requests show that the early tap fetched the profile again once the
        // server was released.
        settle { server.requests.count { it == "GET /profile" } == 2 }
        // The early tap started no settings screen.
        assertNull(shadowOf(main).nextStartedActivityForResult)
    }
}

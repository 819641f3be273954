/*
 * Runs StartActivity's launch flow against a local AppServer, with a fixed ANDROID_ID so the
 * server can tie requests to one device. Helpers seed AdPrefs with the policy flag and a token,
 * start the activity, pick a country from the server's list and read the marathon that
 * StartActivity hands to MainActivity before it finishes. The tests cover a first start through
 * the policy screen and country pick, a saved token, a device the server already knows, the promo
 * dialog, an unreachable server and a token the server rejects. Several tests assert the exact
 * order of requests, so any extra or reordered call breaks them.
 */
package net.mirinix.android.screens

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
import net.mirinix.android.data.models.marathon.MarathonItem
import net.mirinix.android.settle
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

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer().start()
        ApiClient.baseUrl = server.url
        // The server keys users by device, and the signUp("device-1", …) calls below match this
        // id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * The empty default means no saved token, so the activity has to go through the countries
     * request.
     */
    private fun acceptedPolicy(token: String = "") {
        AdPrefs.prefs.edit().putBoolean("privacy.policy.accepting", true).putString("pref.token", token).commit()
    }

    private fun start() = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    /**
     * Waits for the activity to finish, checks that it started MainActivity, and returns the
     * MarathonItem extra; the test fails if that extra is missing.
     */
    private fun startedMarathon(activity: StartActivity): MarathonItem {
        settle { activity.isFinishing }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("net.mirinix.android.screens.MainActivity", intent.component!!.className)
        return intent.getParcelableExtra("ex.marathon.item")!!
    }

    private fun pickCountry(activity: StartActivity, position: Int) {
        val list = activity.findViewById<ListView>(R.id.lv_countries)
        settle { list.adapter != null }
        // The list has one row per server country.
        assertEquals(server.countries.size, list.adapter.count)
        list.performItemClick(null, position, position.toLong())
        // Choosing a country opens the promo dialog, which the tests then drive.
        settle { activity.promoDialog != null }
    }

    @Test
    fun firstStartAcceptsThePolicySignsInAndStartsTheMainScreenWithTheMarathon() {
        val activity = start()
        // With the policy not yet accepted, the activity first starts PrivacyPolicyActivity for a
        // result; the result is passed back by hand because Robolectric does not route it.
        val policyRequest = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PrivacyPolicyActivity.REQUEST_CODE, policyRequest.requestCode)
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, policyRequest.intent).setup().get()
        policy.findViewById<Button>(R.id.btn_policy_accept).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(policy).resultCode)
        shadowOf(activity).receiveResult(policyRequest.intent, Activity.RESULT_OK, null)

        // Position 1 is the country asserted as "DE" below.
        pickCountry(activity, 1)
        // An empty code skips the promo.
        activity.promoDialog!!.findViewById<Button>(R.id.btn_promo_ok)!!.performClick()

        val marathon = startedMarathon(activity)
        val user = server.users.single { it.device == "device-1" }
        // A new user's marathon starts at day 1 and carries every award the server has.
        assertEquals(MarathonItem(user.marathonId, 1, server.awards.size, 1, server.awards), marathon)
        assertEquals("DE", user.country)
        assertEquals(user.token, AdPrefs.prefs.getString("pref.token", ""))
        assertEquals(user.promoSecond, AdPrefs.prefs.getString("pref.secondary.promo", ""))
        // The empty code applied no promo.
        assertFalse(user.promoUsed)
    }

    @Test
    fun returningUserWithASavedTokenGoesStraightToTheMarathon() {
        acceptedPolicy(server.signUp("device-1", "US").token)
        val activity = start()
        assertEquals(1, startedMarathon(activity).current)
        // The saved token skips GET /countries, so only the refresh and the marathon fetch go out.
        assertEquals(listOf("POST /marathon/refresh", "GET /marathon"), server.requests)
        assertEquals(null, activity.promoDialog)
    }

    @Test
    fun knownDeviceGetsItsSessionBackFromTheCountriesRequest() {
        val user = server.signUp("device-1", "US")
        acceptedPolicy()
        val activity = start()
        startedMarathon(activity)
        assertEquals(user.token, AdPrefs.prefs.getString("pref.token", ""))
        // With no token, the countries request hands back the known device's session, and no promo
        // dialog appears.
        assertEquals(listOf("GET /countries", "POST /marathon/refresh", "GET /marathon"), server.requests)
        assertEquals(null, activity.promoDialog)
    }

    @Test
    fun promoDialogShowsARefusedCodeAndAppliesAGoodOne() {
        acceptedPolicy()
        val activity = start()
        pickCountry(activity, 0)
        val dialog = activity.promoDialog!!
        val code = dialog.findViewById<EditText>(R.id.et_promo)!!
        val ok = dialog.findViewById<Button>(R.id.btn_promo_ok)!!

        code.setText("NOPE1")
        // The code is typed and then cut to "NOPE" so the dialog handles a text change; the button
        // keeps the accept label.
        code.text.delete(4, 5)
        assertEquals(activity.getString(R.string.all_smthing_accept), ok.text)
        ok.performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Unknown promo code", ShadowToast.getTextOfLatestToast())
        // A refused code keeps the dialog open so the user can try again.
        assertTrue(dialog.isShowing)

        val friend = server.users.first()
        // Entering another user's promoSecond applies it: the new user gets promoBonus, and that
        // user's referral count rises to 1.
        code.setText(friend.promoSecond)
        ok.performClick()
        startedMarathon(activity)
        assertFalse(dialog.isShowing)
        assertEquals(server.promoBonus, server.users.single { it.device == "device-1" }.balance)
        assertEquals(1, friend.referrals)
    }

    @Test
    fun unreachableServerShowsTheNetworkMessage() {
        // Stopping the server before the start makes the first request fail.
        server.stop()
        acceptedPolicy()
        val activity = start()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.progressView.visibility)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun tokenTheServerDoesNotKnowLogsOut() {
        // The server does not know "expired", so the activity clears the token and the policy
        // acceptance and restarts itself.
        acceptedPolicy("expired")
        val activity = start()
        settle { activity.isFinishing }
        assertEquals(StartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(null, AdPrefs.prefs.getString("pref.token", null))
        assertFalse(AdPrefs.isPrivacyAccepted())
    }
}

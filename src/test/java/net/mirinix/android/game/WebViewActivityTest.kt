/*
 * Robolectric tests for the web game screen, run against a local AppServer whose URL ApiClient
 * uses; each test starts a fresh server and stops it afterwards. The first test follows a
 * signed-in user from page load through the reward request to the interstitial. The second checks
 * that back navigates within the page before it closes the screen.
 */
package net.mirinix.android.game

import android.os.Looper
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private lateinit var server: AppServer

    @Before
    fun setUp() {
        server = AppServer().start()
        ApiClient.baseUrl = server.url
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun theGamePaysItsRewardAfterTheFirstTickAndShowsTheInterstitial() {
        val user = server.signUp("device-1", "US")
        // With this token stored, the reward lands on this user's balance on the server.
        AdPrefs.prefs.edit().putString("pref.token", user.token).commit()
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        assertEquals(WebViewActivity.gameUrl, shadowOf(activity.webView).lastLoadedUrl)
        assertEquals(0, user.balance)

        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.adds_reward_successful_received), ShadowToast.getTextOfLatestToast())
        // Exactly one reward request was made, and it raised the balance from 0 to 1.
        assertEquals(1, user.balance)
        assertEquals(listOf("POST /reward"), server.requests)
        // This is an identity check: the dialog showed this very ad object.
        assertTrue(activity.interstitialDialog.shown === activity.interstitialAd)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backGoesBackInThePageFirst() {
        // No token is stored here, because this test only exercises back navigation.
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        shadowOf(activity.webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(activity.webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // cancel() returning false means the refresh task had nothing left to cancel once the
        // screen finished.
        assertFalse(activity.refreshTask.cancel())
    }
}

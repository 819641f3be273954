/*
 * Robolectric tests for the swipe game screen. swipeUp feeds the swipe area a touch gesture, and
 * each test then checks the daily count stored in AdPrefs, the money text, the activity result and
 * whether the home screen was launched. Preferences persist between start() calls within one test,
 * which lets the last test carry a count from one game screen to the next. The first test also
 * expects Global.doSwipe to be set once a swipe has sent the user home.
 */
package net.mirinix.android.game

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.util.AdPrefs
import com.game.cash.rewards.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A finger moved up the swipe area. */
fun swipeUp(activity: GameSwipeActivity) {
    val area = activity.findViewById<View>(R.id.swipe)
    // The press starts at y 900 and lifts at y 200, a 700-pixel move toward the top within 10 ms
    // of event time.
    area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 900f, 0))
    area.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300f, 200f, 0))
    // Idling the main looper runs whatever the gesture posted, so the caller's asserts see its
    // effects.
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class GameSwipeActivityTest {

    private fun start() = Robolectric.buildActivity(GameSwipeActivity::class.java).setup().get()

    private fun swipes() = AdPrefs.getSwipeTimes()

    /**
     * True when the next recorded started intent has the home category; reading it also takes that
     * intent off the queue, so each call sees only newer launches.
     */
    private fun wentHome(activity: Activity): Boolean =
        shadowOf(activity).nextStartedActivity?.hasCategory(Intent.CATEGORY_HOME) ?: false

    @Test
    fun aSwipeUpIsCountedScoredAndSendsTheUserHome() {
        val activity = start()
        swipeUp(activity)

        assertEquals(1, swipes())
        // One swipe from zero is worth 0.01, shown with a decimal comma and also returned as the
        // "game_score" extra.
        assertEquals("0,01 $", activity.findViewById<TextView>(R.id.money).text.toString())
        assertEquals(0.01f, shadowOf(activity).resultIntent.getFloatExtra("game_score", 0f))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(wentHome(activity))
        assertTrue(Global.doSwipe)
    }

    @Test
    fun swipesTooCloseTogetherAreCountedButDoNotSendTheUserHome() {
        val activity = start()
        swipeUp(activity)
        assertTrue(wentHome(activity))

        // Right after the first swipe, this one still raises the count to 2 but only shows a
        // toast.
        swipeUp(activity)
        assertEquals("Don't swipe too fast", ShadowToast.getTextOfLatestToast())
        assertFalse(wentHome(activity))
        assertEquals(2, swipes())

        // The last swipe that went home was a little over a second ago.
        activity.lastSwipeTime = System.currentTimeMillis() - 1001
        swipeUp(activity)
        // So a gap of 1001 ms is long enough to go home again.
        assertTrue(wentHome(activity))
    }

    @Test
    fun aNewDayResetsTheCountAndTheDailyLimitEndsTheGame() {
        // A stored date that is not today makes start-up reset the count, here from 1500 to 0.
        AdPrefs.prefs.edit().putString("game_swipe_date", "2000-01-01").putInt("game_swipe_times", 1500).commit()
        start().finish()
        assertEquals(0, swipes())

        // The thousandth swipe of the day shows the limit, whose button closes the game.
        AdPrefs.prefs.edit().putInt("game_swipe_times", 999).commit()
        val game = start()
        // At 999 the limit is not yet reached; the swipe below makes the count 1000.
        assertFalse(game.limitReached)
        swipeUp(game)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(game.getString(R.string.games_limit_over),
            dialog.findViewById<TextView>(R.id.tv_info_simple_dialog_text)!!.text.toString())
        dialog.findViewById<Button>(R.id.btn_info_simple_dialog_ok)!!.performClick()
        assertTrue(game.isFinishing)
        assertFalse(dialog.isShowing)
        // Robolectric keeps one queue of started activities for the whole app, so clearing it
        // keeps anything the first game started out of wentHome(again).
        shadowOf(game).clearNextStartedActivities()

        // Back later that day: swipes no longer score nor send the user home.
        val again = start()
        // The count of 1000 was stored under today's date, so a new screen starts already at the
        // limit.
        assertTrue(again.limitReached)
        swipeUp(again)
        assertEquals("You have reached 1000 swipes per day limit", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertFalse(wentHome(again))
        assertNull(shadowOf(again).resultIntent)
    }
}

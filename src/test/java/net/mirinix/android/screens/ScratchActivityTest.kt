/*
 * Scratches the ticket in ScratchActivity with synthetic touch strokes. Native graphics and a
 * fixed 320x480 dp mdpi screen give the view real pixels, so the cleared share can be measured.
 * One short stroke must stay under ScratchView.REVEAL_PERCENT without finishing the activity.
 * Zigzag rows over the whole view must then pass that threshold, finish with RESULT_OK and return
 * a win taken from the activity's short or long value lists.
 */
package net.mirinix.android.screens

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.game.cash.rewards.R
import net.mirinix.android.settle
import net.mirinix.android.views.ScratchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
class ScratchActivityTest {

    /** One stroke of the finger through the points. */
    private fun scratch(view: ScratchView, vararg points: Pair<Float, Float>) {
        // Every event shares this down time; event i is stamped i milliseconds later.
        val t = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0))
        }
    }

    @Test
    fun scratchingTheTicketOpenReturnsItsWin() {
        val activity = Robolectric.buildActivity(ScratchActivity::class.java).setup().get()
        val view = activity.findViewById<ScratchView>(R.id.scratch_view)
        val w = view.width.toFloat()
        val h = view.height.toFloat()

        // a short stroke clears a little of the coating: measured, not yet revealed
        scratch(view, 10f to 10f, w / 2 to 10f)
        // Measuring runs as pending tasks, so the test waits until none remain and some share has
        // been counted.
        settle { view.pendingTasks == 0 && view.percent > 0f }
        assertTrue(view.percent < ScratchView.REVEAL_PERCENT)
        assertFalse(activity.isFinishing)

        // back and forth over the whole ticket
        val rows = (0..h.toInt() step 20).flatMap { y -> listOf(0f to y.toFloat(), w to y.toFloat()) }
        scratch(view, *rows.toTypedArray())
        settle { activity.isFinishing }
        assertTrue(view.percent >= ScratchView.REVEAL_PERCENT)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // -1 is returned if the extra is missing, and it then fails the membership check.
        val win = shadowOf(activity).resultIntent.getIntExtra("win_result", -1)
        assertTrue(win in (activity.randomShortValues + activity.randomLongValues))
    }
}

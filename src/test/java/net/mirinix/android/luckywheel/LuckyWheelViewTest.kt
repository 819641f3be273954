/*
 * Spins a LuckyWheelView of 17 coloured items inside a plain activity, then checks both the item
 * reported to the listener and the pixels actually drawn. Native graphics mode makes Robolectric
 * rasterize the view for real. The fixed mdpi 320x480dp screen, at one pixel per dp, keeps the
 * geometry that the pixel check depends on.
 */
package net.mirinix.android.luckywheel

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import app.data.model.WheelItem
import com.game.cash.rewards.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
class LuckyWheelViewTest {

    @Test
    fun spinLandsTheChosenItemUnderThePointerEitherWay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val wheel = LuckyWheelView(activity, null)
        activity.setContentView(wheel)
        // Colour i is rgb(10i, 255-10i, 100); for the last one, i = 16, that gives (160, 95, 100),
        // so all 17 stay in range and differ from each other.
        val colors = List(17) { Color.rgb(10 * it, 255 - 10 * it, 100) }
        wheel.setData(colors.map { c -> WheelItem().apply { color = c; icon = R.drawable.wheel_coin } })
        wheel.setRound(2)
        val landed = mutableListOf<Int>()
        wheel.setLuckyRoundItemSelectedListener { landed += it }
        // Idling lays the wheel out before the first spin.
        shadowOf(Looper.getMainLooper()).idle()

        // clockwise, the other way, and again from where the last spin stopped
        for ((index, rotation) in listOf(5 to 0, 12 to 1, 3 to -1, 3 to 0)) {
            wheel.pielView.spinTo(index, rotation, true)
            // Five seconds of looper time let the spin run to its end and call the listener.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertEquals(index, landed.last())

            // the sector just below the pointer, halfway to the centre, shows the item's colour
            val shot = Bitmap.createBitmap(wheel.width, wheel.height, Bitmap.Config.ARGB_8888)
            wheel.draw(Canvas(shot))
            val size = minOf(wheel.width, wheel.height)
            // The sampled point is two pixels right of the centre line and a quarter of the
            // wheel's size below the top of its centred square; with a 320-pixel width, x is 162.
            assertEquals(colors[index], shot.getPixel(wheel.width / 2 + 2, (wheel.height - size) / 2 + size / 4))
        }
        // Four spins gave four callbacks, so each spin reports exactly once.
        assertEquals(4, landed.size)
    }
}

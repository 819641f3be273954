package net.mirinix.android.luckywheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import app.data.model.WheelItem

/**
 * The pie of the lucky wheel: one sector per item in its colour, with its title along the radius
 * and its icon near the rim. Item 0 starts under the pointer and the items follow clockwise; a spin
 * turns the pie until the chosen item is under the pointer again.
 */
class PielView(context: Context) : View(context) {

    /**
     * Full turns per spin. The default 1 gives one turn before the final stretch.
     */
    var round = 1
    var listener: ((Int) -> Unit)? = null
    private var items: List<WheelItem> = emptyList()
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.LEFT
    }
    private val oval = RectF()

    fun setData(items: List<WheelItem>) {
        this.items = items
        invalidate()
    }

    /**
     * Degrees per item, so 8 items give 45. onDraw returns before this is used when there are no
     * items.
     */
    private val sweep get() = 360f / items.size

    /**
     * Turns the pie by its full rounds and on to the item at index: clockwise when rotation is 0,
     * the other way otherwise; startSlow lets it gather speed before slowing down.
     */
    fun spinTo(index: Int, rotation: Int, startSlow: Boolean) {
        val clockwise = rotation == 0
        // the pie's angle that puts the item under the pointer, taken past the full rounds
        val rest = ((-index * sweep - getRotation()) % 360 + 360) % 360
        // Both ways end at the same angle. With 8 items, index 2, the pie at 0 and round 1, rest
        // is 270, so clockwise turns 630 and the other way -450.
        val turn = if (clockwise) round * 360f + rest else -(round * 360f + (360 - rest) % 360)
        // A cancelled animation skips its end action, so only the last spin calls the listener.
        animate().cancel()
        // The duration grows with round: 1.5 s plus 1 s per round, so 2.5 s for round 1.
        animate().rotation(getRotation() + turn)
            .setDuration(1500L + 1000L * round)
            .setInterpolator(if (startSlow) AccelerateDecelerateInterpolator() else DecelerateInterpolator())
            .withEndAction {
                // Keeps the rotation between -360 and 360, so the next spin starts from a small
                // angle.
                setRotation(getRotation() % 360)
                // The listener gets the index asked for, not one read back from the angle.
                listener?.invoke(index)
            }
    }

    override fun onDetachedFromWindow() {
        // a spin left unfinished (the screen went away) lands nowhere
        animate().cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty()) return
        // The radius comes from the shorter side, matching the pointer's square in LuckyWheelView.
        val radius = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)
        // Text and icon sizes scale with the radius, so they fit any wheel size.
        text.textSize = radius / 11
        val iconSize = (radius * 0.16f).toInt()
        items.forEachIndexed { i, item ->
            // the item's middle, in degrees clockwise from three o'clock
            val middle = -90f + i * sweep
            fill.color = item.color
            // drawArc angles run clockwise from three o'clock. Centring each sector on middle puts
            // item 0 at the top.
            canvas.drawArc(oval, middle - sweep / 2, sweep, true, fill)
            canvas.save()
            // Rotating the canvas lays the title and icon along the sector's radius. restore
            // undoes it before the next item.
            canvas.rotate(middle, cx, cy)
            // ascent is negative, so this baseline centres the text on the radius line.
            canvas.drawText(item.title, cx + radius * 0.25f, cy - (text.ascent() + text.descent()) / 2, text)
            // A drawable that cannot be found is skipped, leaving the sector without an icon.
            ContextCompat.getDrawable(context, item.icon)?.apply {
                val x = (cx + radius * 0.82f).toInt()
                setBounds(x - iconSize / 2, cy.toInt() - iconSize / 2, x + iconSize / 2, cy.toInt() + iconSize / 2)
                draw(canvas)
            }
            canvas.restore()
        }
    }
}

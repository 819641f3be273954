package net.mirinix.android.luckywheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import app.data.model.WheelItem

/**
 * The lucky wheel: the turning pie of items (pielView) under a fixed pointer at the top.
 */
class LuckyWheelView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * The pie is a child view, so turning it leaves the pointer drawn here in place.
     */
    val pielView = PielView(context)
    private val pointer = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 193, 7) }
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        // The outline is 2 dp wide, scaled by screen density.
        strokeWidth = resources.displayMetrics.density * 2
    }

    init {
        addView(pielView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setData(items: List<WheelItem>) = pielView.setData(items)

    /** The full turns of each spin before it slows onto its item. */
    fun setRound(round: Int) {
        pielView.round = round
    }

    /** Hears the index of the item that a spin lands on. */
    fun setLuckyRoundItemSelectedListener(listener: (Int) -> Unit) {
        pielView.listener = listener
    }

    /**
     * dispatchDraw draws after the children, so the pointer lies over the turning pie.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // the pointer: a triangle at the top centre, pointing down into the wheel
        val size = minOf(width, height) * 0.08f
        // The wheel is a centred square of the shorter side, and top is its upper edge. For
        // example, 400×600 gives 100.
        val top = (height - minOf(width, height)) / 2f
        val path = Path().apply {
            moveTo(width / 2f - size / 2, top)
            lineTo(width / 2f + size / 2, top)
            lineTo(width / 2f, top + size)
            close()
        }
        canvas.drawPath(path, pointer)
        canvas.drawPath(path, outline)
    }
}

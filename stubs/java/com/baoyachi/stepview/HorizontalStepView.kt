// Stand-in for the step-view library's HorizontalStepView (com.baoyachi.stepview), which no registry
// here serves: draws the steps in a row, each with the icon of its state (done, current, to come),
// lines between them in the done or not-done colour and the titles below.
package com.baoyachi.stepview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.baoyachi.stepview.bean.StepBean

class HorizontalStepView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var steps: List<StepBean> = emptyList()
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val line = Paint().apply { strokeWidth = resources.displayMetrics.density * 2 }
    private var completedLineColor = Color.BLACK
    private var unCompletedLineColor = Color.GRAY
    private var completedTextColor = Color.BLACK
    private var unCompletedTextColor = Color.GRAY
    private var completeIcon: Drawable? = null
    private var defaultIcon: Drawable? = null
    private var attentionIcon: Drawable? = null

    fun setStepViewTexts(steps: List<StepBean>) = apply { this.steps = steps; invalidate() }

    fun setTextSize(sp: Int) = apply {
        text.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), resources.displayMetrics)
        invalidate()
    }

    fun setStepsViewIndicatorCompletedLineColor(color: Int) = apply { completedLineColor = color; invalidate() }
    fun setStepsViewIndicatorUnCompletedLineColor(color: Int) = apply { unCompletedLineColor = color; invalidate() }
    fun setStepViewComplectedTextColor(color: Int) = apply { completedTextColor = color; invalidate() }
    fun setStepViewUnComplectedTextColor(color: Int) = apply { unCompletedTextColor = color; invalidate() }
    fun setStepsViewIndicatorCompleteIcon(icon: Drawable?) = apply { completeIcon = icon; invalidate() }
    fun setStepsViewIndicatorDefaultIcon(icon: Drawable?) = apply { defaultIcon = icon; invalidate() }
    fun setStepsViewIndicatorAttentionIcon(icon: Drawable?) = apply { attentionIcon = icon; invalidate() }

    override fun onDraw(canvas: Canvas) {
        if (steps.isEmpty()) return
        val slot = width / steps.size.toFloat()
        val icon = minOf(height / 2f, resources.displayMetrics.density * 24)
        val cy = paddingTop + icon / 2
        steps.forEachIndexed { i, step ->
            val cx = slot * (i + 0.5f)
            if (i + 1 < steps.size) {
                line.color = if (steps[i + 1].state == -1) unCompletedLineColor else completedLineColor
                canvas.drawLine(cx + icon / 2, cy, cx + slot - icon / 2, cy, line)
            }
            when (step.state) {
                1 -> completeIcon
                0 -> attentionIcon
                else -> defaultIcon
            }?.apply {
                setBounds((cx - icon / 2).toInt(), (cy - icon / 2).toInt(), (cx + icon / 2).toInt(), (cy + icon / 2).toInt())
                draw(canvas)
            }
            text.color = if (step.state == -1) unCompletedTextColor else completedTextColor
            canvas.drawText(step.name, cx, cy + icon / 2 - text.ascent() + 4, text)
        }
    }
}

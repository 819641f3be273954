/*
 * Clickable text span that passes taps to the listener in the pair's second element, ignoring the
 * first, and draws itself underlined in the paint's link color.
 */
package app.listeners

import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class LinkClickSpan(private val target: Pair<*, View.OnClickListener>) : ClickableSpan() {
    override fun onClick(widget: View) {
        val spannable = (widget as TextView).text
        // Moving the cursor to index 0 clears the link highlight.
        Selection.setSelection(spannable as Spannable, 0)
        widget.invalidate()
        target.second.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = true
    }
}

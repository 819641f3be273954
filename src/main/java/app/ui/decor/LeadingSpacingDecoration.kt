/*
 * Spaces a horizontal list with one small padding: the first item takes it on its right side, and
 * every later item takes it on its left side.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.game.cash.rewards.R

import app.game.view.ViewUtils

internal class LeadingSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val horizontalOffset = ViewUtils.getDimen(R.dimen.small_view_padding)
        // Position 0 thus never gets a left gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = horizontalOffset
        } else {
            outRect.right = horizontalOffset
        }
    }
}

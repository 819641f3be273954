/*
 * Sets top and side gaps for grid items: a mid top gap for the first row and small gaps everywhere
 * else.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.game.cash.rewards.R

import app.game.view.ViewUtils

internal class GridSpacingDecoration(private val firstRowCount: Int = 2) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val currentPosition = parent.getChildAdapterPosition(view)

        // With the default count of 2, positions 0 and 1 take the mid top gap.
        if (currentPosition < firstRowCount) {
            outRect.top = ViewUtils.getDimen(R.dimen.mid_view_padding)
        } else {
            outRect.top = ViewUtils.getDimen(R.dimen.small_view_padding)
        }

        // Even positions pad right and odd ones pad left, so two neighbours meet at twice the
        // small padding.
        if (currentPosition % 2 == 0) {
            outRect.right = ViewUtils.getDimen(R.dimen.small_view_padding)
        } else {
            outRect.left = ViewUtils.getDimen(R.dimen.small_view_padding)
        }
    }
}

/*
 * Spaces RecyclerView items horizontally with one mid padding value: a left gap before every item
 * but the first, plus a right gap after the last.
 */
package app.ui.decor

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.game.cash.rewards.R

import app.game.view.ViewUtils

internal class EdgeSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val offset = ViewUtils.getDimen(R.dimen.mid_view_padding)
        val currentPosition = parent.getChildAdapterPosition(view)

        // Null without a layout manager, so no trailing gap is added; with 5 items, position 4
        // gets it.
        val lastItemPosition = parent.layoutManager?.itemCount?.minus(1)
        if (lastItemPosition != null && currentPosition == lastItemPosition) {
            outRect.right = offset
        }

        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = offset
        }
    }

}

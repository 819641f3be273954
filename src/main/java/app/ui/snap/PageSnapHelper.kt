/*
 * Snaps a horizontal RecyclerView so a page's start meets the list's start padding.
 * attachToRecyclerView must build the horizontal helper first. findSnapView then picks the target
 * view, and calculateDistanceToFinalSnap measures the scroll to it.
 */
package app.ui.snap

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper

internal class PageSnapHelper : LinearSnapHelper() {

    private lateinit var horizontalHelper: OrientationHelper

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        horizontalHelper = OrientationHelper.createHorizontalHelper(recyclerView?.layoutManager)
        super.attachToRecyclerView(recyclerView)
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        val out = IntArray(2)
        // Only x is set; an item starting 40 px past the padding yields a distance of 40.
        if (layoutManager.canScrollHorizontally()) out[0] =
            horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.startAfterPadding else out[0] = 0
        return out
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        layoutManager as LinearLayoutManager
        val helper = horizontalHelper
        val firstItem = layoutManager.findFirstVisibleItemPosition()
        val lastItem = layoutManager.findLastCompletelyVisibleItemPosition()
        val isLastItem = lastItem == layoutManager.itemCount - 1

        // Returning null skips snapping, both when no item is visible and once the last item is
        // fully shown.
        if (firstItem == RecyclerView.NO_POSITION || isLastItem) return null

        // For a 300 px wide first item ending at 120 px, 120 < 150, so the next item is chosen.
        var view = layoutManager.findViewByPosition(firstItem)
        // snap to the next item when less than half of the first one is still shown
        if (helper.getDecoratedEnd(view) < helper.getDecoratedMeasurement(view) / 2 || helper.getDecoratedEnd(
                view
            ) <= 0
        ) view = layoutManager.findViewByPosition(firstItem + 1)

        return view
    }
}

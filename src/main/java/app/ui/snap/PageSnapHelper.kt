package app.ui.snap

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import s.u.b.m
import s.u.b.o_2
import s.u.b.q_2

/**
 * Snaps horizontally so the first visible item's start aligns with the helper's start edge, moving
 * on to the next item when the first is mostly scrolled away.
 */
internal class PageSnapHelper : m() {

    private lateinit var horizontalHelper: q_2

    /**
     * The helper is built before the super call, so it exists before any snap callback needs it.
     */
    override fun a(recyclerView: RecyclerView?) {
        horizontalHelper = o_2(recyclerView?.layoutManager)
        super.a(recyclerView)
    }

    override fun b(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        // Only the x distance is set; y stays 0 because snapping is horizontal only.
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) out[0] =
            horizontalHelper.e(targetView) - horizontalHelper.k() else out[0] = 0
        return out
    }

    override fun d(layoutManager: RecyclerView.LayoutManager): View? {
        // Throws ClassCastException for any layout manager that is not a LinearLayoutManager.
        layoutManager as LinearLayoutManager
        val helper = horizontalHelper
        val firstItem = layoutManager.findFirstVisibleItemPosition()
        val lastItem = layoutManager.findLastCompletelyVisibleItemPosition()
        val isLastItem = lastItem == layoutManager.itemCount - 1

        // No snap target when nothing is visible or the last item is fully shown, so the end of
        // the list is not pulled back.
        if (firstItem == RecyclerView.NO_POSITION || isLastItem) return null

        var view = layoutManager.findViewByPosition(firstItem)
        // snap to the next item when less than half of the first one is still shown
        if (helper.b(view) < helper.c(view) / 2 || helper.b(
                view
            ) <= 0
        ) view = layoutManager.findViewByPosition(firstItem + 1)

        return view
    }
}

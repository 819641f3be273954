// Stand-in for the card-stack library's layout manager (com.yuyakaido.android.cardstackview): lays out
// the top cards as a stack (each one behind a little smaller and higher) and swipes the top card away
// when the view scrolls to the next position, telling the listener as the library does.
package com.yuyakaido.android.cardstackview

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CardStackLayoutManager(val context: Context, private val listener: CardStackListener) : RecyclerView.LayoutManager() {

    /** The position of the card on top. */
    var topPosition = 0
        private set
    private var stackFrom = StackFrom.Top
    private var visibleCount = 3
    private var canScrollHorizontal = true
    private var canScrollVertical = true
    private var rewindAnimationSetting: RewindAnimationSetting? = null
    private var swiping = false
    private var appeared = -1

    fun setStackFrom(stackFrom: StackFrom) {
        this.stackFrom = stackFrom
        requestLayout()
    }

    fun setVisibleCount(count: Int) {
        visibleCount = count
        requestLayout()
    }

    fun setCanScrollHorizontal(can: Boolean) {
        canScrollHorizontal = can
    }

    fun setCanScrollVertical(can: Boolean) {
        canScrollVertical = can
    }

    fun setRewindAnimationSetting(setting: RewindAnimationSetting) {
        rewindAnimationSetting = setting
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun canScrollHorizontally() = canScrollHorizontal

    override fun canScrollVertically() = canScrollVertical

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        // the cards behind first, so that the top card is drawn over them
        for (position in minOf(topPosition + visibleCount, state.itemCount) - 1 downTo topPosition) {
            val card = recycler.getViewForPosition(position)
            addView(card)
            measureChildWithMargins(card, 0, 0)
            layoutDecoratedWithMargins(card, paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
            val depth = position - topPosition
            card.translationX = 0f
            card.rotation = 0f
            card.scaleX = 1 - 0.05f * depth
            card.scaleY = 1 - 0.05f * depth
            card.translationY = (if (stackFrom == StackFrom.Top) -1 else 1) * 0.04f * depth * card.measuredHeight
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        val top = findViewByPosition(topPosition) ?: return
        if (appeared != topPosition) {
            appeared = topPosition
            listener.onCardAppeared(top, topPosition)
        }
    }

    /** Scrolling to a later position swipes the top card away to the right. */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val top = findViewByPosition(topPosition)
        // A position before the top card is ignored here, so nothing rewinds; the library rewinds
        // to it instead.
        if (swiping || top == null || position <= topPosition || position >= state.itemCount) return
        swiping = true
        top.animate().translationX(width.toFloat()).rotation(20f).setDuration(200).withEndAction {
            swiping = false
            listener.onCardDisappeared(top, topPosition)
            topPosition++
            listener.onCardSwiped(Direction.Right)
            requestLayout()
        }
    }
}

/*
 * Ties a layout's visibility to an animation: the layout is shown when the animation starts and
 * hidden when it ends, so it is visible only while animating.
 */
package app.listeners

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.FrameLayout
import app.game.view.ViewUtils

class LayoutVisibilityListener(val layout: FrameLayout) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        ViewUtils.hide(layout)
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        ViewUtils.show(layout)
    }
}

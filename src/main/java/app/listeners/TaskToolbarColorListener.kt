/*
 * Animation update listener that paints the task toolbar's background with each animated value;
 * the animator must produce Int colors, or the cast throws.
 */
package app.listeners

import android.animation.ValueAnimator
import androidx.appcompat.widget.Toolbar
import com.game.cash.rewards.R
import net.mirinix.android.screens.TaskActivity

class TaskToolbarColorListener(private val activity: TaskActivity) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar_task)
        toolbar.setBackgroundColor(animation.animatedValue as Int)
    }
}

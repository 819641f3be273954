/*
 * Switches the task screen between a collapsed and an expanded app-bar look as the bar scrolls.
 * When fully collapsed, it darkens the content container and starts a 250 ms color animator from
 * primary to dark primary, stored on the activity. In any other position it detaches that
 * animator's update listeners and restores the rounded content background and the primary toolbar
 * color.
 */
package app.listeners

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.game.cash.rewards.R
import com.google.android.material.appbar.AppBarLayout
import net.mirinix.android.screens.TaskActivity

class TaskAppBarListener(private val taskActivity: TaskActivity) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Collapsed means the offset cancels the scroll range: a range of 300 and an offset of
        // -300 sum to 0.
        val isShow = appBarLayout!!.totalScrollRange + verticalOffset == 0

        if (isShow) {
            taskActivity.findViewById<NestedScrollView>(R.id.containerAdditionalTasks)
                    .setBackgroundResource(R.color.colorPrimaryDark)
            val colorFrom = ContextCompat.getColor(taskActivity, R.color.colorPrimary)
            val colorTo = ContextCompat.getColor(taskActivity, R.color.colorPrimaryDark)
            taskActivity.colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
            taskActivity.colorAnimator.duration = 250
            taskActivity.colorAnimator.addUpdateListener(TaskToolbarColorListener(taskActivity))
            taskActivity.colorAnimator.start()

        } else {
            // Removing the update listeners stops a running animation from recoloring the toolbar
            // after the bar expands again.
            if (taskActivity.colorAnimator.isStarted) {
                taskActivity.colorAnimator.removeAllUpdateListeners()
            }
            taskActivity.findViewById<NestedScrollView>(R.id.containerAdditionalTasks)
                    .setBackgroundResource(R.drawable.shape_content_top_rounded)
            taskActivity.findViewById<Toolbar>(R.id.toolbar_task)
                    .setBackgroundColor(ContextCompat.getColor(taskActivity, R.color.colorPrimary))
        }
    }
}

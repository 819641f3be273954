/*
 * When run, shows the task-completed toast and then sets the task activity's taskCompleted flag to
 * true.
 */
package app.listeners

import android.widget.Toast
import com.game.cash.rewards.R
import net.mirinix.android.screens.TaskActivity

class TaskCompletedToast(private val activity: TaskActivity) : Runnable {
    override fun run() {
        Toast.makeText(activity, activity.getString(R.string.own_task_was_completed), Toast.LENGTH_SHORT).show()
        activity.taskCompleted = true
    }

}

/*
 * A task screen, told that a task was submitted or completed.
 */
package app.rewards.view

import app.mvp.contract.MvpView
import net.mirinix.android.data.models.tasks.TaskItem

interface TaskView : MvpView {
    fun onTaskSubmitted()
    fun onTaskCompleted(task: TaskItem)
}

/*
 * A task screen's presenter calls: send a task's screen as a body, and complete or dismiss a task.
 */
package app.rewards.view

import app.mvp.contract.MvpPresenter
import okhttp3.RequestBody

interface TaskContract : MvpPresenter<TaskView> {
    fun submitScreen(taskId: Int, screen: RequestBody)
    fun completeTask(id: Int)
    fun dismissTask(id: Int)
}

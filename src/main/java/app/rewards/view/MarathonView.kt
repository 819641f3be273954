/*
 * The marathon screen as its presenter sees it: the tasks, the marathon, the active tasks, a
 * progress value and the partners to show.
 */
package app.rewards.view

import app.mvp.contract.MvpView
import net.mirinix.android.data.models.marathon.MarathonItem
import net.mirinix.android.data.models.tasks.PartnerItem
import net.mirinix.android.data.models.tasks.TaskItem

interface MarathonView : MvpView {
    fun showTasks(tasks: List<TaskItem>)
    fun showMarathon(marathon: MarathonItem)
    fun showActiveTasks(tasks: List<TaskItem>)
    fun showProgress(progress: Float)
    fun showPartners(partners: List<PartnerItem>)
}

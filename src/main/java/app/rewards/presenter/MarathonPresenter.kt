/*
 * Presenter for the marathon screen. Each method sends one request through ApiClient.service and,
 * when the reply's body arrives, hands the mapped or raw result to the matching show method of the
 * view. Two mappers live as long as the presenter: marathonMapper for the marathon itself, and
 * taskMapper for tasks, active tasks and partners. The only chained call is claimMarathon, which
 * starts loadMarathon on success. Requests are enqueued, so every method returns before its result
 * reaches the view.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.network.ApiClient
import app.rewards.view.MarathonContract
import app.rewards.view.MarathonView
import net.mirinix.android.data.mappers.MarathonMapper
import net.mirinix.android.data.mappers.TaskMapper
import net.mirinix.android.data.responses.EmptyResponse
import net.mirinix.android.data.responses.MarathonResponseItem
import net.mirinix.android.data.responses.PartnerResponseItem
import net.mirinix.android.data.responses.TaskResponseItem

class MarathonPresenter(val view: MarathonView) : MarathonContract {

    val marathonMapper = MarathonMapper()
    /**
     * One instance serves three reply types: both task lists through transform, and partners
     * through transformPartners.
     */
    val taskMapper = TaskMapper()

    override fun loadTasks() {
        ApiClient.service.loadTasks().enqueue(object : ApiCallback<List<TaskResponseItem>>(view) {
            override fun onSuccess(body: List<TaskResponseItem>) {
                view.showTasks(taskMapper.transform(body))
            }
        })
    }

    override fun loadMarathon() {
        ApiClient.service.loadMarathon().enqueue(object : ApiCallback<MarathonResponseItem>(view) {
            override fun onSuccess(body: MarathonResponseItem) {
                view.showMarathon(marathonMapper.transformTo(body))
            }
        })
    }

    /** Claims today's marathon reward; the marathon is then loaded again, so its row refreshes. */
    override fun claimMarathon() {
        ApiClient.service.claimMarathon().enqueue(object : ApiCallback<EmptyResponse>(view) {
            override fun onSuccess(body: EmptyResponse) {
                // The reload is issued from onSuccess, after the claim reply has arrived, so it
                // asks for a state that already includes the claim.
                loadMarathon()
            }
        })
    }

    override fun loadActiveTasks() {
        ApiClient.service.loadActiveTasks().enqueue(object : ApiCallback<List<TaskResponseItem>>(view) {
            override fun onSuccess(body: List<TaskResponseItem>) {
                view.showActiveTasks(taskMapper.transform(body))
            }
        })
    }

    override fun loadProgress(timerId: Int) {
        ApiClient.service.loadProgress(timerId).enqueue(object : ApiCallback<Float>(view) {
            override fun onSuccess(body: Float) {
                // The progress Float for the given timerId goes to the view without any mapping.
                view.showProgress(body)
            }
        })
    }

    override fun loadPartners() {
        ApiClient.service.loadPartners().enqueue(object : ApiCallback<List<PartnerResponseItem>>(view) {
            override fun onSuccess(body: List<PartnerResponseItem>) {
                view.showPartners(taskMapper.transformPartners(body))
            }
        })
    }

}

/*
 * Sends three task actions: a screenshot as a request body, completing a task, and dismissing one.
 * Completion maps the returned task for the view and plays the earn sound; dismissal gives the
 * view no signal.
 */
package app.rewards.presenter

import android.media.MediaPlayer
import app.network.ApiCallback
import app.network.ApiClient
import app.game.view.ViewUtils
import app.rewards.view.TaskContract
import app.rewards.view.TaskView
import com.game.cash.rewards.R
import net.mirinix.android.data.mappers.TaskMapper
import net.mirinix.android.data.responses.EmptyResponse
import net.mirinix.android.data.responses.TaskResponseItem
import okhttp3.RequestBody

class TaskPresenter(val view: TaskView) : TaskContract {

    override fun submitScreen(taskId: Int, screen: RequestBody) {
        ApiClient.service.submitScreen(taskId, screen).enqueue(object : ApiCallback<EmptyResponse>(view) {
            override fun onSuccess(body: EmptyResponse) {
                view.onTaskSubmitted()
            }
        })
    }

    override fun completeTask(id: Int) {
        ApiClient.service.completeTask(id).enqueue(object : ApiCallback<TaskResponseItem>(view) {
            override fun onSuccess(body: TaskResponseItem) {
                // A new TaskMapper is built on each completion; the presenter keeps none.
                view.onTaskCompleted(TaskMapper().transformTask(body))
                // MediaPlayer.create returns null when no player can be made, hence the safe
                // calls; the application context keeps the sound apart from the screen.
                val mp = MediaPlayer.create(ViewUtils.appContext, R.raw.earn)
                // Releasing on completion frees the player's native resources after its single
                // play.
                mp?.setOnCompletionListener { it.release() }
                mp?.start()
            }
        })
    }

    override fun dismissTask(id: Int) {
        ApiClient.service.dismissTask(id).enqueue(object : ApiCallback<EmptyResponse>(view) {
            override fun onSuccess(body: EmptyResponse) { }
        })
    }

}

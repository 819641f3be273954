/*
 * Reads the task from the EXTRA_TASK extra in initViews and wires every control to the presenter
 * or to listener objects that are given this activity. The open button's listener depends on the
 * task type. A picked screenshot comes back in onActivityResult and is posted as a multipart form
 * through submitScreen, and onTaskSubmitted answers with a toast. Completing goes through
 * completeTask and onTaskCompleted. Every exit passes through the overridden finish, which turns
 * taskCompleted into the caller's result.
 */
package net.mirinix.android.screens

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.listeners.TaskAppBarListener
import app.listeners.TaskCompletedToast
import app.listeners.TaskExitListener
import app.listeners.TaskPreinstallClickListener
import app.listeners.TaskSearchClickListener
import app.mvp.activity.BaseActivity
import app.rewards.presenter.TaskPresenter
import app.rewards.view.TaskView
import com.game.cash.rewards.R
import com.google.android.material.appbar.AppBarLayout
import net.mirinix.android.data.models.tasks.OwnTaskType
import net.mirinix.android.data.models.tasks.TaskItem
import net.mirinix.android.data.models.tasks.TaskRateType
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import unnamed.TaskInfoToggleClickListener

/**
 * One task: its button opens the app (direct task) or the store search for its keywords (search
 * task); a task that asks for a rating takes a screenshot as proof; then it is completed or
 * dismissed. The result is RESULT_OK once the task was completed.
 */
class TaskActivity : BaseActivity<TaskPresenter>(), TaskView {

    /**
     * Assigned first thing in initViews; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var openedTask: TaskItem
    var colorAnimator = ValueAnimator()
    /**
     * Read only in finish: false gives RESULT_CANCELED and true gives RESULT_OK.
     */
    var taskCompleted = false
    var dialog: AlertDialog? = null

    override fun createPresenter() = TaskPresenter(this)

    override fun getLayoutId() = R.layout.activity_task

    override fun initViews() {
        // Throws when the extra is missing or is not a TaskItem, so callers must always put the
        // task under EXTRA_TASK.
        openedTask = intent.getSerializableExtra(EXTRA_TASK) as TaskItem
        findViewById<Toolbar>(R.id.toolbar_task).apply {
            title = openedTask.title
            setNavigationOnClickListener(TaskExitListener(this@TaskActivity))
        }
        findViewById<AppBarLayout>(R.id.appBarTask).addOnOffsetChangedListener(TaskAppBarListener(this))
        findViewById<TextView>(R.id.tvTaskAward).text = getString(R.string.task_award, openedTask.award)
        findViewById<View>(R.id.btnTaskOpen).setOnClickListener(
            if (openedTask.type == OwnTaskType.SEARCH) TaskSearchClickListener(this) else TaskPreinstallClickListener(this))
        val screen = findViewById<View>(R.id.btnTaskScreen)
        // Tasks that need no rating need no proof, so the button is hidden for them.
        if (openedTask.rateType == TaskRateType.WITHOUT_RATE) screen.visibility = View.GONE
        screen.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_SCREEN)
        }
        findViewById<View>(R.id.btnTaskComplete).setOnClickListener {
            showProgress()
            // The reply arrives in onTaskCompleted.
            presenter.completeTask(openedTask.id)
        }
        findViewById<View>(R.id.btnTaskDismiss).setOnClickListener {
            // Finishes without waiting for the server, so the result is whatever taskCompleted
            // holds at that moment.
            presenter.dismissTask(openedTask.id)
            finish()
        }
        // Both icons use the same listener class, and its first argument tells them apart.
        findViewById<View>(R.id.ivTaskInfo).setOnClickListener(TaskInfoToggleClickListener(0, this))
        findViewById<View>(R.id.ivInfoClose).setOnClickListener(TaskInfoToggleClickListener(1, this))
    }

    /**
     * Example: ["run", "cash game"] becomes "run", "cash game" (each keyword quoted, with ", "
     * between them).
     */
    fun formatKeywords(keywords: List<String>) = keywords.joinToString(", ") { "\"$it\"" }

    /** Starts the installed app, or opens its store page when it is not installed. */
    fun openByPackageName(packageName: String) {
        // The launch intent is also null for an installed app with no launcher activity; for "a.b"
        // the fallback opens the store page for id=a.b.
        startActivity(packageManager.getLaunchIntentForPackage(packageName)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data is null when the picker was left without a choice.
        val uri = data?.data
        if (requestCode == REQUEST_SCREEN && resultCode == RESULT_OK && uri != null) {
            // The whole image is read into memory, and use closes the stream even if the read
            // fails.
            val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            // When the resolver reports no MIME type, the part is labelled "image/png".
            val type = MediaType.parse(contentResolver.getType(uri) ?: "image/png")
            showProgress()
            // The image is sent as a single form part named "screen", with "screen" as its file
            // name.
            presenter.submitScreen(openedTask.id, MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("screen", "screen", RequestBody.create(type, bytes)).build())
        }
    }

    override fun onTaskSubmitted() {
        // Only confirms the upload; it neither completes nor closes the task.
        Toast.makeText(this, R.string.own_task_screen_sent, Toast.LENGTH_SHORT).show()
    }

    override fun onTaskCompleted(task: TaskItem) {
        // runOnUiThread runs the toast at once on the UI thread and posts it from any other
        // thread.
        runOnUiThread(TaskCompletedToast(this))
    }

    override fun finish() {
        // The result has to be set before super.finish to reach the caller, whichever control
        // triggered the exit.
        setResult(if (taskCompleted) RESULT_OK else RESULT_CANCELED)
        super.finish()
    }

    companion object {
        const val EXTRA_TASK = "extra.task.item"
        /**
         * Tells the screenshot picker's result apart in onActivityResult.
         */
        const val REQUEST_SCREEN = 3102
    }
}

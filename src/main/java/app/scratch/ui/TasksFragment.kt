/*
 * Fills the tasks tab. initViews binds two fixed top cards, shows the marathon taken from the
 * arguments, and asks the presenter for new tasks, active tasks and partners. The presenter
 * answers through the MarathonView methods, and each of them binds one RecyclerView. Top cards and
 * partner rows both pass a key string to onMessage, which picks the screen or wall to open. A task
 * screen started here returns a result, and an OK result reloads both task lists. Each view
 * callback returns early when the fragment has no view, so an answer that arrives after the view
 * is gone does nothing.
 */
package app.scratch.ui

import net.mirinix.android.screens.MainActivity
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import ads.api.AdService
import app.mvp.activity.BaseActivity
import app.mvp.fragment.BaseFragment
import app.rewards.adapters.MarathonAdapter
import app.rewards.adapters.TasksTopCardAdapter
import app.rewards.presenter.MarathonPresenter
import app.rewards.view.MarathonView
import app.ui.viewholder.PartnerHolder
import app.ui.viewholder.TaskHolder
import app.util.MessageSink
import com.game.cash.rewards.R
import com.offertoro.sdk.ui.activity.OfferToroWallActivity
import ly.persona.sdk.OfferWallActivity
import net.mirinix.android.data.models.marathon.MarathonItem
import net.mirinix.android.data.models.tasks.PartnerItem
import net.mirinix.android.data.models.tasks.TaskItem
import net.mirinix.android.data.models.tasks.TasksTopCardItem
import net.mirinix.android.screens.QuizActivity
import net.mirinix.android.screens.TaskActivity

/**
 * Tab 0 of the main screen: the top cards, the daily marathon (from the "ex.marathon.item"
 * argument, then from the server after a claim) with its progress, the new and active tasks and the
 * partner offer walls.
 */
class TasksFragment : BaseFragment<BaseActivity<*>, MarathonPresenter>(), MarathonView, MessageSink {

    override fun getTitle(): String = TasksFragment::class.java.canonicalName!!

    override fun getLayoutId() = R.layout.fragment_tasks

    override fun createPresenter() = MarathonPresenter(this)

    override fun initViews(rootView: View) {
        // The last value of each card is a key that matches a branch of onMessage, and the adapter
        // gets this fragment as its MessageSink.
        rootView.findViewById<RecyclerView>(R.id.rvTasksTopCards).adapter = TasksTopCardAdapter(listOf(
            TasksTopCardItem(getString(R.string.tasks_card_quiz_title), getString(R.string.tasks_card_quiz_description),
                R.drawable.bg_tasks_card_quiz, "quiz"),
            TasksTopCardItem(getString(R.string.tasks_card_offers_title), getString(R.string.tasks_card_offers_description),
                R.drawable.bg_tasks_card_offers, "offertoro")
        ), this)
        // The argument must be present, because the !! throws if the fragment was created without
        // the "ex.marathon.item" parcelable.
        showMarathon(requireArguments().getParcelable("ex.marathon.item")!!)
        loadTasks()
        presenter.loadPartners()
    }

    /**
     * Requests both task lists together, and is run again after a task screen returns OK, so both
     * lists are refreshed at once.
     */
    private fun loadTasks() {
        activity.showProgress()
        presenter.loadTasks()
        presenter.loadActiveTasks()
    }

    /**
     * Each call builds a new adapter. A claim from it shows progress and asks the presenter to
     * claim, and the progress request then follows the id of the marathon being shown.
     */
    override fun showMarathon(marathon: MarathonItem) {
        (view ?: return).findViewById<RecyclerView>(R.id.rvMarathon).adapter = MarathonAdapter(marathon) {
            activity.showProgress()
            presenter.claimMarathon()
        }
        presenter.loadProgress(marathon.id)
    }

    /**
     * progress is a fraction. With the bar's default max of 100, 1.0 fills it, and 0.379 gives 37
     * because toInt truncates.
     */
    override fun showProgress(progress: Float) {
        (view ?: return).findViewById<ProgressBar>(R.id.pbMarathon).progress = (progress * 100).toInt()
    }

    /**
     * Only the new-tasks list has an empty note; the active list shows nothing when it is empty.
     */
    override fun showTasks(tasks: List<TaskItem>) {
        (view ?: return).findViewById<View>(R.id.tvTasksEmpty).visibility = if (tasks.isEmpty()) View.VISIBLE else View.GONE
        showTaskList(R.id.rvTasks, tasks)
    }

    override fun showActiveTasks(tasks: List<TaskItem>) = showTaskList(R.id.rvActiveTasks, tasks)

    /**
     * Rows are numbered from 1, so position 0 shows as task 1 with its title. Start opens
     * TaskActivity with the task as an extra.
     */
    private fun showTaskList(listId: Int, tasks: List<TaskItem>) {
        (view ?: return).findViewById<RecyclerView>(listId).adapter = ListAdapter(tasks, R.layout.item_task, ::TaskHolder) { holder, task, position ->
            holder.numberText.text = getString(R.string.task_number, position + 1, task.title)
            holder.awardText.text = getString(R.string.task_award, task.award)
            holder.startButton.setOnClickListener {
                // Started from the fragment, so this fragment's onActivityResult receives the
                // result under REQUEST_TASK.
                startActivityForResult(Intent(activity, TaskActivity::class.java).putExtra(TaskActivity.EXTRA_TASK, task), REQUEST_TASK)
            }
        }
    }

    /**
     * Partner rows reuse the top-card path: a tap sends the partner's wall key to onMessage.
     */
    override fun showPartners(partners: List<PartnerItem>) {
        (view ?: return).findViewById<RecyclerView>(R.id.rvPartners).adapter = ListAdapter(partners, R.layout.item_partner, ::PartnerHolder) { holder, partner, _ ->
            holder.partnerTitle.text = partner.title
            // A wall key with no branch in onMessage makes the tap do nothing.
            holder.itemView.setOnClickListener { onMessage(partner.wall) }
        }
    }

    /** Opens what a top card or a partner names: the quiz or one of the bundled offer walls. */
    override fun onMessage(message: String) {
        // Unknown keys fall through the when with no effect. The "adscend" branch takes its intent
        // from the host, so the host must then be MainActivity.
        when (message) {
            "quiz" -> startActivity(Intent(activity, QuizActivity::class.java))
            "adscend" -> startActivity((activity as MainActivity).offersIntent)
            "offertoro" -> startActivity(Intent(activity, OfferToroWallActivity::class.java))
            "persona" -> startActivity(Intent(activity, OfferWallActivity::class.java))
            "adservice" -> AdService.get().showOfferWall(activity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only REQUEST_TASK with RESULT_OK reloads, so a cancelled task screen leaves both lists
        // as they are.
        if (requestCode == REQUEST_TASK && resultCode == Activity.RESULT_OK) loadTasks()
    }

    /**
     * One adapter serves task and partner rows: holder wraps each inflated row, and bind gets the
     * holder, the item and its position.
     */
    private class ListAdapter<T, H : RecyclerView.ViewHolder>(
        val items: List<T>, val layout: Int, val holder: (View) -> H, val bind: (H, T, Int) -> Unit
    ) : RecyclerView.Adapter<H>() {
        override fun getItemCount() = items.size
        /**
         * Inflates against the parent for layout params but does not attach, because RecyclerView
         * attaches rows itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        override fun onBindViewHolder(holder: H, position: Int) = bind(holder, items[position], position)
    }

    companion object {
        const val REQUEST_TASK = 3101
    }
}

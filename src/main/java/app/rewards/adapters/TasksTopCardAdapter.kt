/*
 * Binds a fixed list of top task cards, each showing its item's title, description and image along
 * with a shared primary button label. Every position reports the same view type, the card layout
 * id, which onCreateViewHolder checks before inflating. The primary button listener is attached
 * once per holder and forwards the tapped item's additionalInfo to onItemClick.
 */
package app.rewards.adapters

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.TasksHolder
import app.game.view.ViewUtils.appContext as context
import app.game.view.ViewUtils.getString
import app.game.view.ViewUtils.inflate
import app.util.MessageSink
import com.game.cash.rewards.R
import net.mirinix.android.data.models.tasks.TasksTopCardItem

class TasksTopCardAdapter(
    val items: List<TasksTopCardItem>,
    val onItemClick: MessageSink
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is only read in onBindViewHolder, so a change reaches rows only once they are bound
     * again.
     */
    var layoutMode = 0

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TasksHolder
        // Layout mode 5 moves the guideline and enlarges the title
        if (layoutMode == 5) {
            holder.titleGuideline.setGuidelinePercent(0.39f)
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,30f)
        }
        val item = items[position]
        holder.title.text = item.title
        holder.description.text = item.description
        holder.primaryButtonText.text =
            getString(R.string.tasks_primary_button_title)
        // item.image is used as a drawable resource id for the card background.
        holder.backgroundImage.background = ContextCompat.getDrawable(context, item.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the card layout id throws, so getItemViewType and this check
        // must stay in step.
        return when (viewType) {
            R.layout.item_tasks_top_card -> {
                val holder =
                    TasksHolder(
                        inflate(
                            parent,
                            R.layout.item_tasks_top_card,
                            false
                        )
                    )
                holder.itemView.findViewById<TextView>(R.id.tvTasksPrimaryButton).setOnClickListener(
                    TasksClickListener(holder, this)
                )
                holder
            }
            else -> throw IllegalArgumentException("Wrong tasks top card view type")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return R.layout.item_tasks_top_card
    }
}

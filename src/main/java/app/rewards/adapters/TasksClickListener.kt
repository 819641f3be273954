/*
 * Sends the tapped card's additionalInfo to the adapter's message sink, reading the position at
 * tap time and ignoring taps while the holder has no adapter position.
 */
package app.rewards.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewholder.TasksHolder

class TasksClickListener(
    private val holder: TasksHolder,
    private val adapter: TasksTopCardAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val adapterPosition = holder.adapterPosition
        if (adapterPosition != RecyclerView.NO_POSITION) {
            adapter.onItemClick.onMessage(adapter.items[adapterPosition].additionalInfo)
        }
    }
}

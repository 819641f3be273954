/*
 * Caches the title, conditional tasks text, centre image and a plain detailsView of one simple
 * details row. All are looked up once, and callers fill them in.
 */
package app.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class SimpleDetailsHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    val title: TextView = view.findViewById(R.id.tv_item_details_simple_title)
    val tasksText: TextView = view.findViewById(R.id.tv_item_details_simple_tasks_conditional)
    val centerImage: ImageView = view.findViewById(R.id.iv_item_details_simple_center_image)
    val detailsView: View = view.findViewById(R.id.view_item_details_simple)
}

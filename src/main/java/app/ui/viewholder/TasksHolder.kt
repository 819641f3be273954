/*
 * Caches the title, description, primary button text and background image of a tasks card row,
 * looking each up once when the holder is created.
 */
package app.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class TasksHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    val title = view.findViewById<TextView>(R.id.tvTasksTitle)
    val description = view.findViewById<TextView>(R.id.tvTasksDescription)
    val primaryButtonText = view.findViewById<TextView>(R.id.tvTasksPrimaryButton)
    val backgroundImage = view.findViewById<ImageView>(R.id.ivBackgroundImage)
    /**
     * A ConstraintLayout Guideline. Moving its position shifts the views constrained to it.
     */
    val titleGuideline = view.findViewById<Guideline>(R.id.guideline_title)
}

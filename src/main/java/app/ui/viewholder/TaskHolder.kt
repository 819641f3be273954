/*
 * Caches the award text, logo, number text and start button of one task row, so binding code can
 * reuse them without repeating findViewById calls.
 */
package app.ui.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class TaskHolder(
        view: View
) : RecyclerView.ViewHolder(view) {

    val awardText = view.findViewById<TextView>(R.id.tvTaskAward)
    val logoImage = view.findViewById<ImageView>(R.id.ivTaskLogo)
    val numberText = view.findViewById<TextView>(R.id.tvTaskNumber)
    val startButton = view.findViewById<Button>(R.id.btnTaskStart)
}

package app.ui.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

/**
 * Lookups are platform-typed, so a missing id gives null only when used.
 */
class TaskHolder(
        view: View
) : RecyclerView.ViewHolder(view) {

    val awardText = view.findViewById<TextView>(R.id.tvTaskAward)
    val logoImage = view.findViewById<ImageView>(R.id.ivTaskLogo)
    val numberText = view.findViewById<TextView>(R.id.tvTaskNumber)
    val startButton = view.findViewById<Button>(R.id.btnTaskStart)

    /**
     * The looked-up layout is not kept, so this block has no effect on any property.
     */
    init {
        view.findViewById<ConstraintLayout>(R.id.contentBackground)
    }
}

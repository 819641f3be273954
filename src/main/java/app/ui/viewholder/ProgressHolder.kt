/*
 * Binds one ProgressItem to a progress row: its title, level, a completed/max tasks counter, a
 * donut ring and a tinted centre icon. The item's colour and level-shape fields are resource ids.
 * They are resolved against ViewUtils.appContext, so bind needs no context of its own.
 */
package app.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.game.view.ViewUtils
import com.game.cash.rewards.R
import com.github.lzyzsd.circleprogress.DonutProgress
import net.mirinix.android.data.models.details.ProgressItem

class ProgressHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    val titleText: TextView = view.findViewById(R.id.tv_item_progress_title)
    val levelText: TextView = view.findViewById(R.id.tv_item_progress_current_level)
    val tasksText: TextView = view.findViewById(R.id.tv_item_progress_tasks_completed)
    val iconImage: ImageView = view.findViewById(R.id.iv_item_progress_center_image)
    val progressRing: DonutProgress = view.findViewById(R.id.pb_item_progress)

    fun bind(item: ProgressItem) {
        titleText.text = item.title
        levelText.text = item.level.toString()
        // For example, currentProgress 3 and maxProgress 10 show "3/10". Both values are shown
        // exactly as the item holds them.
        tasksText.text = "${item.currentProgress}/${item.maxProgress}"
        progressRing.progress = item.percent
        iconImage.setImageResource(item.icon)
        // The single colour resource in item.color is reused for the icon tint, the ring stroke
        // and the level text, so all three always match.
        iconImage.imageTintList = ContextCompat.getColorStateList(ViewUtils.appContext, item.color)
        progressRing.finishedStrokeColor = ViewUtils.getColor(item.color)
        levelText.background = ContextCompat.getDrawable(ViewUtils.appContext, item.levelShape)
        levelText.setTextColor(ViewUtils.getColor(item.color))
    }
}

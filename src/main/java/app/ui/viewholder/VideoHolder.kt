/*
 * Caches the background image, title and rewarded text of one video row. The title is typed as
 * AppCompatTextView, unlike the plain TextView fields.
 */
package app.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class VideoHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    val background = view.findViewById<ImageView>(R.id.ivBackground)
    val titleText = view.findViewById<AppCompatTextView>(R.id.tvVideoTitle)
    val rewardedText = view.findViewById<TextView>(R.id.tvRewarded)
}

/*
 * Caches the background image, title and rewarded-text views of one entertainment list row,
 * looking each up once when the holder is created.
 */
package app.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class EntertainmentHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    val background = view.findViewById<ImageView>(R.id.ivBackground)
    val title = view.findViewById<TextView>(R.id.tvEntertainmentTitle)
    val rewardedText = view.findViewById<TextView>(R.id.tvRewarded)
}

/*
 * Caches the background image and partner title views of one partner list row, looking each up
 * once when the holder is built.
 */
package app.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class PartnerHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    val background = view.findViewById<ImageView>(R.id.ivBackground)
    val partnerTitle = view.findViewById<TextView>(R.id.tvPartnerTitle)
}

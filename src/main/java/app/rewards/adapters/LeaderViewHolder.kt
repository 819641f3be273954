/*
 * Looks up a leader row's position, name, score and image views by id once, at construction, so
 * binding code can fill them without searching the view tree again.
 */
package app.rewards.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class LeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView: View = view
    val positionText: TextView = view.findViewById(R.id.tv_leader_position)
    val nameText: TextView = view.findViewById(R.id.tv_leader_name)
    val scoreText: TextView = view.findViewById(R.id.tv_leader_score)
    val imageView: ImageView = view.findViewById(R.id.iv_leader_image)
}

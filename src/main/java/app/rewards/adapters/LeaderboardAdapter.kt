/*
 * Binds a ranked leaderboard list to RecyclerView rows inflated from item_leaderboard.
 * onCreateViewHolder wraps each inflated row in a LeaderViewHolder. onBindViewHolder fills in the
 * rank, the name and a score derived from paid plus balance, then gives the first three positions
 * their own image and background.
 */
package app.rewards.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.game.view.ViewUtils
import com.game.cash.rewards.R
import net.mirinix.android.data.models.profile.LeaderBoard

class LeaderboardAdapter(val leaderboardItems: List<LeaderBoard.Top>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return leaderboardItems.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns LeaderViewHolder instances.
        val holder = viewHolder as LeaderViewHolder
        val leaderBoardTop = leaderboardItems[position]

        // Ranks are one-based, so position 0 shows "1".
        holder.positionText.text = (position+1).toString()
        holder.nameText.text = leaderBoardTop.name

        // The score is (paid + balance) / 1000 shown to one decimal place; a sum of 12345.0 gives
        // "12.3 $". String.format uses the default locale, so the decimal separator may be a
        // comma.
        holder.scoreText.text = "${String.format("%.1f", ((leaderBoardTop.paid+leaderBoardTop.balance)/1000))} $"
        // The default image and background are reset on every bind so that a recycled row which
        // last showed a top-three position loses that styling.
        holder.imageView.setImageDrawable(ViewUtils.appContext.getDrawable(R.drawable.all_users))
        holder.rootView.setBackgroundResource(R.drawable.shape_task_rounded_view)

        // Positions 0, 1 and 2 replace the defaults with their own image and background drawables;
        // every other position keeps the defaults.
        when (position) {
            0->{
                holder.imageView.setImageDrawable(ViewUtils.appContext.getDrawable(R.drawable.first_1))
                holder.rootView.setBackgroundResource(R.drawable.shape_leader_rounded_first)
            }
            1->{
                holder.imageView.setImageDrawable(ViewUtils.appContext.getDrawable(R.drawable.second_2))
                holder.rootView.setBackgroundResource(R.drawable.shape_leader_rounded_second)
            }
            2->{
                holder.imageView.setImageDrawable(ViewUtils.appContext.getDrawable(R.drawable.three_3))
                holder.rootView.setBackgroundResource(R.drawable.shape_leader_rounded_third)
            }
            else->{}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_leaderboard, parent, false)
        return LeaderViewHolder(view)
    }

}

/*
 * Shows one row per award of a marathon, numbering rows from day 1 and comparing each day with the
 * marathon's current day, max and isAvailable flag to pick its status text, tint, icon, margins
 * and enabled state. Rows are recycled, so each bind first resets the margins and enabled flag it
 * may change. Taps reach onClickAction through a container listener set on every bind and a root
 * listener set once per holder.
 */
package app.rewards.adapters

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.game.view.ViewUtils.appContext as context
import app.game.view.ViewUtils.getColor
import app.game.view.ViewUtils.getString
import app.game.view.ViewUtils.inflate
import com.game.cash.rewards.R
import net.mirinix.android.data.models.marathon.MarathonItem

class MarathonAdapter(
    val marathon: MarathonItem,
    val onClickAction: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is one row per award entry, so the number of days shown comes from award.size, not
     * from max.
     */
    override fun getItemCount() = marathon.award.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MarathonViewHolder).apply {
            // Below API 23 the container also gets a plain background color, set before the tint
            // list below.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                container.setBackgroundColor(getColor(R.color.marathon_background))
            }

            // Day numbers are 1-based and come from adapterPosition rather than the position
            // argument, so row 0 is day 1.
            val dayNumber = adapterPosition + 1
            // Day status: already done, ready to claim, or coming later; a recycled row loses the
            // ready day's margins first.
            (backgroundContainer.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, 0)
            // Worked example with current 3: if isAvailable is 1, days 1–2 show done, day 3 ready
            // and day 4 onward soon; if it is 0, days 1–3 show done and day 4 soon. The icon
            // choice below repeats these same conditions, so both must change together.
            when {
                dayNumber < marathon.current || (dayNumber == marathon.current && marathon.isAvailable == 0) -> {
                    statusText.text = getString(R.string.marathon_done)
                    container.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.marathon_done)
                }
                dayNumber == marathon.current && marathon.isAvailable == 1 ||
                        dayNumber == marathon.max && marathon.current == marathon.max && marathon.isAvailable == 1
                -> {
                    statusText.text = getString(R.string.marathon_ready)
                    container.backgroundTintList =
                        ContextCompat.getColorStateList(context, R.color.marathon_ready)
                    (backgroundContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Only the ready state sets these margins; every bind clears them above.
                        setMargins(4, 4, 4, 0)
                        backgroundContainer.layoutParams = this
                        backgroundContainer.requestLayout()
                    }
                }
                else -> {
                    when {
                        dayNumber - marathon.current == 1 -> {
                            statusText.text = getString(R.string.marathon_soon)
                            container.backgroundTintList =
                                ContextCompat.getColorStateList(context, R.color.marathon_soon)
                        }
                        // The day right after the current one always reads soon; later days read
                        // done only when isAvailable is 2 and soon otherwise.
                        marathon.isAvailable == 2 -> {
                            statusText.text = getString(R.string.marathon_done)
                            container.backgroundTintList =
                                ContextCompat.getColorStateList(context, R.color.marathon_done)
                        }
                        else -> {
                            statusText.text = getString(R.string.marathon_soon)
                            container.backgroundTintList =
                                ContextCompat.getColorStateList(context, R.color.marathon_soon)
                        }
                    }
                }
            }
            titleText.text = getString(R.string.marathon_day_title, dayNumber)

            safeIcon.setImageResource(
                when {
                    dayNumber < marathon.current || (dayNumber == marathon.current && marathon.isAvailable == 0) -> R.drawable.ic_marathon_done

                    dayNumber == marathon.current && marathon.isAvailable == 1 ||
                            dayNumber == marathon.max && marathon.current == marathon.max && marathon.isAvailable == 1 ->
                        R.drawable.ic_marathon_ready

                    else -> {
                        // Same order as the status text: the next day gets the soon icon before
                        // isAvailable 2 is checked.
                        when (dayNumber - marathon.current) {
                            1 -> R.drawable.ic_marathon_soon
                            else -> {
                                if (marathon.isAvailable == 2) {
                                    R.drawable.ic_marathon_done
                                } else {
                                    R.drawable.ic_marathon_soon
                                }
                            }
                        }
                    }
                }
            )

            // Every day except the current unclaimed one is disabled; a recycled row is enabled
            // again first.
            container.isEnabled = true
            // The only day left enabled is the current one with isAvailable other than 0; for
            // example, with current 3 and isAvailable 1, only day 3 accepts taps.
            if (
                dayNumber < marathon.current
                || (dayNumber > marathon.current)
                || (
                        dayNumber == marathon.current
                                && marathon.isAvailable == 0
                        )
            ) {
                container.isEnabled = false
                container.isClickable = false
            }

            // A new listener is attached on every bind, and it calls onClickAction without
            // checking the position.
            container.setOnClickListener(MarathonHolderClickListener(this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = MarathonViewHolder(
            inflate(
                parent,
                R.layout.item_marathon,
                false
            )
        )
        // Attached once per holder; unlike the container listener, it checks the adapter position
        // before acting.
        holder.itemView.setOnClickListener(
            MarathonItemClickListener(this, holder)
        )
        return holder
    }

    inner class MarathonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.tvMarathonDay)
        val safeIcon: ImageView = view.findViewById(R.id.ivMarathonSafe)
        val container: ConstraintLayout = view.findViewById(R.id.containerMarathon)
        val backgroundContainer: FrameLayout = view.findViewById(R.id.containerBackground)
        val statusText: TextView = view.findViewById(R.id.tvMarathonStatus)
        /**
         * Gives the click listeners a way back to this adapter's onClickAction.
         */
        val adapter = this@MarathonAdapter
    }
}

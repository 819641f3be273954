/*
 * Shows the details rows in a RecyclerView and picks each row's layout from the item's type: 1
 * gives a progress row, 0 a titled value, and any other type a loading row. The adapter holds the
 * list passed in, and setItems replaces that list's contents in place.
 */
package app.core.main.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.game.view.ViewUtils
import app.ui.viewholder.LoadingHolder
import app.ui.viewholder.ProgressHolder
import app.ui.viewholder.SimpleDetailsHolder
import com.game.cash.rewards.R
import net.mirinix.android.data.models.details.DetailsItem
import net.mirinix.android.data.models.details.DetailsSimpleItem
import net.mirinix.android.data.models.details.ProgressItem
import net.mirinix.android.data.models.referral.DetailsType

/**
 * The details rows: a level ring, a titled value, or the loading row of a DetailsItem(-1).
 */
class DetailsAdapter(val items: MutableList<DetailsItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setItems(list: List<DetailsItem>) {
        items.clear()
        items.addAll(list)
        // No per-item diff is computed, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> ProgressHolder(inflater.inflate(R.layout.item_progress, parent, false))
            0 -> SimpleDetailsHolder(inflater.inflate(R.layout.item_details_simple, parent, false))
            else -> LoadingHolder(inflater.inflate(R.layout.item_loading, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding goes by the item's class, not its type. A ProgressItem must have type 1 and a
        // DetailsSimpleItem type 0, or the holder cast throws a ClassCastException. Any other
        // item, such as the loading row, is left unbound.
        when (val item = items[position]) {
            is ProgressItem -> (holder as ProgressHolder).bind(item)
            is DetailsSimpleItem -> with(holder as SimpleDetailsHolder) {
                title.text = item.title
                // A currency value is shown through the details_coins string, with the value as
                // its argument. Any other kind of value shows as it is.
                tasksText.text = if (item.valueType == DetailsType.CURRENCY)
                    tasksText.context.getString(R.string.details_coins, item.value) else item.value
                centerImage.setImageResource(item.icon)
                // item.color is a colour resource id, resolved to a colour before it tints the
                // icon.
                centerImage.setColorFilter(ViewUtils.getColor(item.color))
                detailsView.setBackgroundResource(item.shape)
            }
        }
    }
}

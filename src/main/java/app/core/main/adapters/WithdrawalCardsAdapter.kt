/*
 * Lists the withdrawal cards on offer, one row per item showing its icon, title and background
 * colour. setItems replaces the list and redraws all rows. A tap calls onClick with that row's
 * item.
 */
package app.core.main.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.game.view.ViewUtils
import app.ui.viewholder.WithdrawalCardHolder
import com.game.cash.rewards.R
import net.mirinix.android.data.models.withdrawal.WithdrawalNewCardItem

/**
 * The cards for sale, one per payout method; a tap hands the card to onClick.
 */
class WithdrawalCardsAdapter(private val onClick: (WithdrawalNewCardItem) -> Unit) :
    RecyclerView.Adapter<WithdrawalCardHolder>() {

    val items = mutableListOf<WithdrawalNewCardItem>()

    fun setItems(list: List<WithdrawalNewCardItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WithdrawalCardHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdrawal_card, parent, false))

    override fun onBindViewHolder(holder: WithdrawalCardHolder, position: Int) {
        val item = items[position]
        holder.logoImage.setImageResource(item.icon)
        holder.titleText.text = item.title
        holder.cardLayout.setBackgroundColor(ViewUtils.getColor(item.color))
        // The listener is set again on each bind, so a recycled holder calls back with the item it
        // now shows and not the one it was first made for.
        holder.itemView.setOnClickListener { onClick(item) }
    }
}

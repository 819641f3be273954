/*
 * Lists the user's bought cards with their icon, method name, coin amount and colour. setItems
 * replaces them all and redraws every row. A tap calls onClick with the row's current position and
 * its item.
 */
package app.core.main.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.game.view.ViewUtils
import app.ui.viewholder.WithdrawalHolder
import com.game.cash.rewards.R
import net.mirinix.android.data.models.withdrawal.WithdrawalInventoryCardItem

/**
 * The bought cards; a tap hands the card and its position to onClick.
 */
class WithdrawalInventoryAdapter(private val onClick: (Int, WithdrawalInventoryCardItem) -> Unit) :
    RecyclerView.Adapter<WithdrawalHolder>() {

    val items = mutableListOf<WithdrawalInventoryCardItem>()

    fun setItems(list: List<WithdrawalInventoryCardItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WithdrawalHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_withdrawal_inventory, parent, false))

    override fun onBindViewHolder(holder: WithdrawalHolder, position: Int) {
        val item = items[position]
        holder.logoImage.setImageResource(item.icon)
        holder.titleText.text = item.methodName
        // formatAmount turns 1234.5 into "1,234.5" in an English locale, and that text then fills
        // the details_coins string.
        holder.amountText.text = holder.amountText.context.getString(R.string.details_coins, ViewUtils.formatAmount(item.amount))
        holder.cardLayout.setBackgroundColor(ViewUtils.getColor(item.color))
        // adapterPosition is read at tap time, so it follows moves made since binding. It is
        // NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition, item) }
    }
}

/*
 * Caches the logo, title, amount text and card layout of a withdrawal row. Its card layout id is
 * bgInventoryCard, and unlike WithdrawalCardHolder it also has an amount field.
 */
package app.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.cash.rewards.R

class WithdrawalHolder(view: View) : RecyclerView.ViewHolder(view) {
    val logoImage = view.findViewById<ImageView>(R.id.ivWithdrawalLogo)
    val titleText = view.findViewById<TextView>(R.id.tvWithdrawalTitle)
    val cardLayout = view.findViewById<RelativeLayout>(R.id.bgInventoryCard)
    val amountText = view.findViewById<TextView>(R.id.tvWithdrawalAmount)
}

/*
 * Checks the text typed into etDataUsing in the withdrawal dialog. If it is exactly 13 characters
 * long, the listener saves it in AdPrefs, asks the withdrawal presenter to use the card with it,
 * refreshes the inventory and closes the dialog. Otherwise it only shows a toast and leaves the
 * dialog open.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.game.cash.rewards.R
import net.mirinix.android.data.models.withdrawal.WithdrawalInventoryCardItem
import net.mirinix.android.data.models.withdrawal.WithdrawalUseCardItem
import net.mirinix.android.screens.WithdrawalActivity
import app.util.AdPrefs

class WebMoneyWithdrawListener(private val rootView : View, position : Int, private val activity : WithdrawalActivity,
                               private val item : WithdrawalInventoryCardItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Exactly 13 characters pass this check; an entry of 12 or 14 characters shows the toast
        // instead.
        if (rootView.findViewById<EditText>(R.id.etDataUsing).text.length > 0
                && rootView.findViewById<EditText>(R.id.etDataUsing).text.toString().length == 13){
            val data = rootView.findViewById<EditText>(R.id.etDataUsing).text.toString()
            AdPrefs.transactionWebmoney = data
            activity.withdrawalPresenter.useCard(WithdrawalUseCardItem(item.ud, data))
            activity.refreshInventory()
            activity.dialog?.dismiss()
        }
        else{
            Toast.makeText(activity, activity.getString(R.string.bought_card_empty_dialog_et), Toast.LENGTH_SHORT).show()
        }
    }

}

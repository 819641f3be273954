/*
 * Dismisses the withdrawal activity's current dialog on click, and does nothing when that dialog
 * is null.
 */
package app.listeners

import android.view.View
import net.mirinix.android.data.models.withdrawal.WithdrawalInventoryCardItem
import net.mirinix.android.screens.WithdrawalActivity

class WithdrawalDialogDismissListener(private val activity: WithdrawalActivity, item : WithdrawalInventoryCardItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.dialog?.dismiss()
    }

}

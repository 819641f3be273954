/*
 * Finishes the withdrawal activity on any click of the view it is attached to.
 */
package app.listeners

import android.view.View
import net.mirinix.android.screens.WithdrawalActivity

class WithdrawalCloseListener(private val activity: WithdrawalActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }

}

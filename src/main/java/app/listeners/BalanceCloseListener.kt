/*
 * Finishes the balance activity whenever the view it is attached to is clicked.
 */
package app.listeners

import android.view.View
import net.mirinix.android.screens.BalanceActivity

class BalanceCloseListener(private val activity: BalanceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {

        activity.finish()
    }

}

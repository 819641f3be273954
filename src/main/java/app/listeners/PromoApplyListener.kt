/*
 * Confirm handler for the promo dialog: an empty field dismisses the dialog and continues the
 * start flow, while any other text goes to the presenter for activation.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import com.game.cash.rewards.R
import net.mirinix.android.screens.StartActivity

class PromoApplyListener(val activity: StartActivity, val dialogView: View) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val promoEt = dialogView.findViewById<EditText>(R.id.et_promo)

        val promo = promoEt.text.toString()
        if (promo.isEmpty()) {
            // Промокод не введен
            activity.promoDialog?.dismiss()
            activity.proceedAfterPromo()
        } else {
            // The dialog stays open on this path, and whitespace-only input counts as non-empty.
            activity.presenter.activatePromo(promo)
        }
    }
}

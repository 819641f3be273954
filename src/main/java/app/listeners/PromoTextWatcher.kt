package app.listeners

import android.view.View
import android.widget.Button
import com.game.cash.rewards.R
import net.mirinix.android.screens.StartActivity

/**
 * This is the promo dialog's text-change function, called with (text, start, before, count). Only
 * the text is read.
 */
class PromoTextWatcher(
    private val activity: StartActivity,
    private val dialogView: View
) : (String, Int, Int, Int) -> Unit {
    override fun invoke(text: String, start: Int, before: Int, count: Int) {
        // The button is looked up in the dialog's view on each change.
        val btnOk = dialogView.findViewById<Button>(R.id.btn_promo_ok)
        // Any typed text makes the button read as accept; an empty field offers to skip.
        if (text.isNotEmpty()) {
            btnOk.text = activity.getString(R.string.all_smthing_accept)
        } else {
            btnOk.text = activity.getString(R.string.signin_promo_skip)
        }
    }
}

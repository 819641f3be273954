/*
 * Copies the name typed into the dialog's etUsernameDialog field onto the profile screen's name
 * label, then dismisses the dialog.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.game.cash.rewards.R
import net.mirinix.android.screens.ProfileAdditionalActivity

class ProfileNameDialogListener(private val rootView : View,
                                private val activity : ProfileAdditionalActivity,
                                private val dialog : AlertDialog?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The text is read from the dialog's rootView but the label is found on the activity; it
        // is copied as typed, with no trimming or check.
        activity.findViewById<TextView>(R.id.tvProfileAdditionalName).text =
                rootView.findViewById<EditText>(R.id.etUsernameDialog).text.toString()
        dialog?.dismiss()
    }
}

/*
 * Dialog button handler that closes the dialog, then ends the profile screen with RESULT_CANCELED,
 * whichever button was pressed.
 */
package app.listeners

import android.app.Activity
import android.content.DialogInterface
import net.mirinix.android.screens.ProfileAdditionalActivity

class ProfileDismissListener(private val act: ProfileAdditionalActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        act.setResult(Activity.RESULT_CANCELED)
        act.finish()
    }
}

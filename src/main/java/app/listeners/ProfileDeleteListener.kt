package app.listeners

import android.content.DialogInterface
import app.rewards.presenter.SettingsCallback
import app.network.ApiClient
import net.mirinix.android.data.models.profile.ProfileItem
import net.mirinix.android.screens.ProfileAdditionalActivity

/**
 * On confirmation, closes the dialog and sends the given profile item to the server's profile
 * update call.
 */
class ProfileDeleteListener(private val activity : ProfileAdditionalActivity,private val item : ProfileItem) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The dialog is dismissed before the request is queued, so it closes even if the call
        // fails.
        dialog!!.dismiss()
        val p = activity.presenter
        ApiClient.service.updateProfile(item).enqueue(SettingsCallback(p, p.view))
    }
}

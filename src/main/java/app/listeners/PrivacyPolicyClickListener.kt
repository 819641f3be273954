/*
 * On click, accepts the privacy policy if AdPrefs reports it as not yet accepted; otherwise it
 * just closes the policy screen.
 */
package app.listeners

import android.view.View
import app.util.AdPrefs
import net.mirinix.android.screens.PrivacyPolicyActivity

class PrivacyPolicyClickListener(private val activity: PrivacyPolicyActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!AdPrefs.isPrivacyAccepted())
            activity.acceptPolicy()
        else
            activity.finish()
    }
}

package app.listeners

import android.view.View
import net.mirinix.android.screens.ReferralActivity

// ExitClickListener перехода с Activity страницы реферальной системы
class ReferralExitListener(val activity: ReferralActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Closes the referral screen and returns to the previous one.
        activity.finish()
    }
}

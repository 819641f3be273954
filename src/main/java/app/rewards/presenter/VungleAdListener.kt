/*
 * Plays a Vungle ad when the SDK reports it ready, and grants a reward through the presenter. The
 * first override checks Vungle.canPlayAd for the placement and calls playAd with an anonymous
 * listener only if that check is true; otherwise nothing happens. The second override prints the
 * exception and shows a short toast from the presenter's activity.
 */
package app.rewards.presenter

import android.widget.Toast
import app.game.view.ViewUtils
import com.game.cash.rewards.R
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException
import t.n.a.p
import t.n.a.s_2

class VungleAdListener(val presenter: VideoRewardPresenter) : p {
    override fun b(placementReferenceId: String) {
        when {
            Vungle.canPlayAd(placementReferenceId) -> {
                Vungle.playAd(placementReferenceId, null, object : s_2 {
                    // Playback errors restart the SDK with the application context and a new
                    // VungleInitListener for the same presenter.
                    override fun a(placementReferenceId: String, exception: VungleException) {
                        // Re-initialise the SDK after a playback error
                        Vungle.init(ViewUtils.getString(R.string.vungle_key), presenter.activity.applicationContext, VungleInitListener(presenter))
                    }

                    override fun b(placementReferenceId: String) {

                    }

                    override fun c(placementReferenceId: String?) {

                    }

                    override fun d(placementReferenceId: String, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {

                    }

                    override fun f(id: String?) {
                    }

                    override fun g(placementReferenceId: String?) {

                    }

                    // Only this playback callback, the reward, adds the video's 10 coins. All others
                    // do nothing.
                    override fun e(s: String?) {
                        // The amount is a fixed 10 per call, whatever the id passed in.
                        presenter.addReward(10)
                    }
                })
            }
        }
    }

    override fun a(placementReferenceId: String, exception: VungleException) {
        exception.printStackTrace()
        Toast.makeText(presenter.activity, presenter.activity.getString(R.string.adds_content_empty), Toast.LENGTH_SHORT).show()
    }

}

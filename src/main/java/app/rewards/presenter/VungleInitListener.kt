package app.rewards.presenter

import com.game.cash.rewards.R
import com.vungle.warren.InitCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

/**
 * Vungle's init callback: once the SDK is ready it loads the video placement, which
 * VungleAdListener plays when loaded.
 */
class VungleInitListener(val presenter: VideoRewardPresenter) : InitCallback {

    override fun onSuccess() {
        // RewardsFragment also calls this directly when Vungle is already initialized, so it must
        // not assume an init just ran.
        Vungle.loadAd(presenter.activity.getString(R.string.vungle_placement_id), VungleAdListener(presenter))
    }

    override fun onError(exception: VungleException) {
        // On an init error the stack trace is only printed; no video loads and nothing reaches the
        // user.
        exception.printStackTrace()
    }

    /**
     * Auto-cached ads are not used; loading happens in onSuccess.
     */
    override fun onAutoCacheAdAvailable(placementId: String) {}
}

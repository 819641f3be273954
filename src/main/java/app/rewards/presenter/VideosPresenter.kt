package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import t.a.a.AdColony

/**
 * The videos tab's presenter: holds the screen's VideoRewardPresenter and registers
 * AdColonyRewardListener with AdColony, so that a watched AdColony video's reward reaches it.
 */
class VideosPresenter(val rewardPresenter: VideoRewardPresenter) : MvpPresenter<MvpView> {
    init {
        // Each new presenter sets the listener again, so rewards reach the most recently created
        // one.
        AdColony.setRewardListener(AdColonyRewardListener(this))
    }
}

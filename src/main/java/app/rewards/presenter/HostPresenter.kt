package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.mvp.contract.MvpView
import t.a.a.AdColony

/**
 * The videos tab's presenter: holds the screen's ActivityPresenter and registers HostEventListener
 * with AdColony, so that a watched AdColony video's reward reaches it.
 */
class HostPresenter(val activityPresenter: ActivityPresenter) : MvpPresenter<MvpView> {
    init {
        AdColony.setRewardListener(HostEventListener(this))
    }
}

package app.rewards.presenter

import t.a.a.m
import t.a.a.n

/**
 * Every reward event, whatever its content, adds the 2 coins of an AdColony video.
 */
class AdColonyRewardListener(val presenter: VideosPresenter) : n {
    /**
     * The event is never read; each call adds exactly 2 coins.
     */
    override fun a(event: m) {
        presenter.rewardPresenter.addReward(2)
    }
}

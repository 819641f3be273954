package app.rewards.view

import app.mvp.contract.MvpPresenter

/**
 * What the lucky wheel asks of its presenter: pay for a spin, claim a prize.
 */
interface WheelContract : MvpPresenter<WheelView> {
    /**
     * position names the wheel row in both calls; WheelPresenter sends it as it is.
     */
    fun submitOffer(position: Int)
    fun claimOffer(position: Int)
}

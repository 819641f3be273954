package app.rewards.view

import app.mvp.contract.MvpPresenter

/**
 * What the lucky wheel asks of its presenter: pay for a spin, claim a prize.
 */
interface OfferView : MvpPresenter<LoadingView> {
    fun submitOffer(position: Int)
    fun claimOffer(position: Int)
}

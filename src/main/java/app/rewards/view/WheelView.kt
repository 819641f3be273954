package app.rewards.view

import app.mvp.contract.MvpView

/**
 * The lucky wheel as its presenter sees it: a paid spin went through, a prize was claimed.
 */
interface WheelView : MvpView {
    /**
     * Called only after a paid spin is accepted; onRewardWon gets the claimed position.
     */
    fun payAndSpin()
    fun onRewardWon(amount: Int)
}

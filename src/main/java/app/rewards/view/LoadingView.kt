package app.rewards.view

import app.mvp.contract.MvpView

/**
 * The lucky wheel as the offer presenter sees it: a paid spin went through, a prize was claimed.
 */
interface LoadingView : MvpView {
    fun payAndSpin()
    fun onRewardWon(amount: Int)
}

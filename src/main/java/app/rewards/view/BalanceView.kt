package app.rewards.view

import app.mvp.contract.MvpView

/**
 * The main screen as the balance presenter and its callbacks see it.
 */
interface BalanceView : MvpView {
    /**
     * Called with the new balance once a reward is added on the server.
     */
    fun onBalanceUpdated(balance: Float)
}

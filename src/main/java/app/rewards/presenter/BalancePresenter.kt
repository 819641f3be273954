package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.network.ApiClient
import app.rewards.view.BalanceView

/**
 * Holds the view that balance callbacks report to, and asks the server for the balance.
 */
class BalancePresenter(val view: BalanceView) : MvpPresenter<BalanceView> {

    fun fetchBalance() {
        ApiClient.service.getBalance().enqueue(BalanceCallback(this, view))
    }
}

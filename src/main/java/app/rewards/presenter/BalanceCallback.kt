/*
 * Passes the balance Float from the reply straight to the balance presenter's view, unchanged.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView

class BalanceCallback(val presenter: BalancePresenter, view: MvpView) : ApiCallback<Float>(view) {

    override fun onSuccess(body: Float) {
        presenter.view.onBalanceUpdated(body)
    }

}

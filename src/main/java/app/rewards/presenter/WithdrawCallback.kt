/*
 * Calls onDone on the withdraw presenter's view when the empty-bodied reply arrives; nothing in
 * the body is read.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.EmptyResponse

class WithdrawCallback(val presenter: WithdrawPresenter, view: MvpView) : ApiCallback<EmptyResponse>(view) {

    override fun onSuccess(body: EmptyResponse) {
        presenter.view.onDone()
    }

}

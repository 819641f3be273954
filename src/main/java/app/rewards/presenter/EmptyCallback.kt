/*
 * Callback for replies with no content whose success handler does nothing, so only the base
 * ApiCallback behaviour applies.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.EmptyResponse

class EmptyCallback(presenter: BalancePresenter, view: MvpView) : ApiCallback<EmptyResponse>(view) {

    override fun onSuccess(body: EmptyResponse) {
    }

}

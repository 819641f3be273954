/*
 * Calls onMarathonRefreshed on the session view once the refreshMarathon reply arrives; the empty
 * body is not read.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.EmptyResponse

class MarathonRefreshCallback(val presenter: SessionPresenter, view: MvpView) : ApiCallback<EmptyResponse>(view) {

    override fun onSuccess(body: EmptyResponse) {
        presenter.view.onMarathonRefreshed()
    }

}

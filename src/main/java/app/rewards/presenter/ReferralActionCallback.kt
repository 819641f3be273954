package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import okhttp3.ResponseBody as k0

/**
 * Keeps the acted-on position so the view can update that item after success.
 */
class ReferralActionCallback(val presenter: ReferralPresenter, val position: Int, view: MvpView) : ApiCallback<k0>(view) {

    override fun onSuccess(body: k0) {
        presenter.view.onScratchResult(position)
    }

}

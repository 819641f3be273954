package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import okhttp3.ResponseBody

/**
 * Keeps the won amount so the view can show it after success.
 */
class WinResultCallback(val presenter: ScratchesPresenter, val result: Int, view: MvpView) : ApiCallback<ResponseBody>(view) {

    override fun onSuccess(body: ResponseBody) {
        // Reports to presenter.view, which ScratchesPresenter also passed as this callback's view.
        presenter.view.onScratchResult(result)
    }

}

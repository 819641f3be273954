package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.network.ApiClient
import app.rewards.view.ScratchesView

/**
 * Holds the view that WinResultCallback reports to.
 */
class ScratchesPresenter(val view: ScratchesView) : MvpPresenter<ScratchesView> {

    /** Books a scratch ticket's win on the server; the view hears of it with the amount. */
    fun sendWinResult(result: Int) {
        // The amount travels with the callback, so the view gets the number this call sent, even
        // if other sends overlap.
        ApiClient.service.sendWinResult(result).enqueue(WinResultCallback(this, result, view))
    }
}

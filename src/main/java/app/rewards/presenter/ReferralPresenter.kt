package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.network.ApiClient
import app.rewards.view.ReferralView

/**
 * Holds the view that ReferralActionCallback reports to.
 */
class ReferralPresenter(val view: ReferralView) : MvpPresenter<ReferralView> {

    /** Books a scratch ticket's win on the server; the view hears of it with the amount. */
    fun sendWinResult(result: Int) {
        ApiClient.service.sendWinResult(result).enqueue(ReferralActionCallback(this, result, view))
    }
}

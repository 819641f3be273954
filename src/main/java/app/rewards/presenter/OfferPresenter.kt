package app.rewards.presenter

import app.network.ApiCallback
import app.network.ApiClient
import app.rewards.view.LoadingView
import app.rewards.view.OfferView
import okhttp3.ResponseBody as k0

/**
 * Sends offer requests through ApiCallback. It reports to the loading view only on success.
 */
class OfferPresenter(val view: LoadingView) : OfferView {

    override fun submitOffer(position: Int) {
        ApiClient.service.submitOffer(position).enqueue(object : ApiCallback<k0>(view) {
            override fun onSuccess(body: k0) {
                this@OfferPresenter.view.payAndSpin()
            }

        })
    }

    /**
     * The position is echoed back so the view can update that row once the claim succeeds.
     */
    override fun claimOffer(position: Int) {
        ApiClient.service.claimOffer(position).enqueue(object : ApiCallback<k0>(view) {
            override fun onSuccess(body: k0) {
                this@OfferPresenter.view.onRewardWon(position)
            }
        })
    }
}

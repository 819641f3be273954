/*
 * Sends the lucky wheel's two server calls and tells the view only on success: a submitted offer
 * lets the wheel pay and spin, and a claimed offer reports its prize.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.network.ApiClient
import app.rewards.view.WheelView
import app.rewards.view.WheelContract
import okhttp3.ResponseBody

class WheelPresenter(val view: WheelView) : WheelContract {

    override fun submitOffer(position: Int) {
        ApiClient.service.submitOffer(position).enqueue(object : ApiCallback<ResponseBody>(view) {
            override fun onSuccess(body: ResponseBody) {
                this@WheelPresenter.view.payAndSpin()
            }

        })
    }

    override fun claimOffer(position: Int) {
        ApiClient.service.claimOffer(position).enqueue(object : ApiCallback<ResponseBody>(view) {
            override fun onSuccess(body: ResponseBody) {
                // The view receives the position that was sent as its amount.
                this@WheelPresenter.view.onRewardWon(position)
            }
        })
    }
}

/*
 * Shows the marathon, mapped by the session presenter's mapper, on success. It reports a marathon
 * error to the view when the call fails or the HTTP status is not successful.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.MarathonResponseItem
import retrofit2.Call
import retrofit2.Response

class MarathonCallback (val presenter: SessionPresenter, view: MvpView) : ApiCallback<MarathonResponseItem>(view) {

    override fun onSuccess(body: MarathonResponseItem) {
        presenter.view.showMarathon(presenter.mapper.transformTo(body))
    }

    override fun onFailure(call: Call<MarathonResponseItem>?, t: Throwable?) {
        // super keeps the base ApiCallback handling; the marathon error is added on top of it.
        super.onFailure(call, t)
        presenter.view.showMarathonError()
    }

    override fun onResponse(call: Call<MarathonResponseItem>?, response: Response<MarathonResponseItem>) {
        super.onResponse(call, response)
        when {
            // isSuccessful is false for codes outside 200 to 299, so a 500, for example, shows the
            // marathon error.
            !response.isSuccessful -> {
                presenter.view.showMarathonError()
            }
        }
    }

}

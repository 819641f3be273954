/*
 * Loads two lists for the details screen, the referral bonus and the balance details. Both are
 * mapped through one shared mapper and shown with the view's showItems.
 */
package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.network.ApiCallback
import app.network.ApiClient
import app.rewards.view.DetailsView
import net.mirinix.android.data.mappers.DetailsMapper
import net.mirinix.android.data.responses.BalanceDetailsResponse

class DetailsPresenter(val view: DetailsView) : MvpPresenter<DetailsView> {

    /**
     * Internal so ReferralCallback can map the referral reply with this same instance.
     */
    internal val mapper = DetailsMapper()

    fun getBonus() {
        ApiClient.service.loadReferral().enqueue(ReferralCallback(this, view))
    }

    fun getBalanceDetails() {
        ApiClient.service.loadBalanceDetails().enqueue(object : ApiCallback<BalanceDetailsResponse>(view) {
            override fun onSuccess(body: BalanceDetailsResponse) {
                // The labelled this makes it plain that the presenter's view is used, not anything
                // of the anonymous callback.
                this@DetailsPresenter.view.showItems(mapper.transformToBalance(body))
            }
        })
    }

}

/*
 * Maps the referral reply with the details presenter's shared mapper and shows the items through
 * the same showItems used for balance details.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.ReferralResponse

class ReferralCallback(val presenter: DetailsPresenter, view: MvpView) : ApiCallback<ReferralResponse>(view) {

    override fun onSuccess(body: ReferralResponse) {
        presenter.view.showItems(presenter.mapper.transformToReferral(body))
    }

}

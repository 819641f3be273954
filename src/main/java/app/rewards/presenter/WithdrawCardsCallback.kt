/*
 * Shows the new withdrawal cards. The methods are mapped into cards by the withdraw presenter's
 * mapper, while nominals and rate pass through unchanged.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.WithdrawalNewCardsResponse

class WithdrawCardsCallback(val presenter: WithdrawPresenter, view: MvpView) : ApiCallback<WithdrawalNewCardsResponse>(view) {

    override fun onSuccess(body: WithdrawalNewCardsResponse) {
        presenter.view.showNewCards(
            presenter.mapper.transformToNewCards(body.methods),
            body.nominals,
            body.rate
        )
    }

}

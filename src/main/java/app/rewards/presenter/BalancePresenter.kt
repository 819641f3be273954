package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.rewards.view.BalanceView

/**
 * Only holds the view that balance callbacks report to.
 */
class BalancePresenter(val view: BalanceView) : MvpPresenter {

}

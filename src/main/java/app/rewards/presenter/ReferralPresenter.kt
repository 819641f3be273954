package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.rewards.view.ReferralView

/**
 * Only holds the view that ReferralActionCallback reports to.
 */
class ReferralPresenter(val view: ReferralView) : MvpPresenter {
}

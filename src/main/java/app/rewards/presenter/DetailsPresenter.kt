package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.rewards.view.DetailsView
import net.mirinix.android.data.mappers.DetailsMapper

/**
 * Holds the mapper that ReferralCallback uses.
 */
class DetailsPresenter(val view: DetailsView) : MvpPresenter {

    val mapper = DetailsMapper()

}

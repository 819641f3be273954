package app.rewards.view

import app.mvp.contract.MvpView
import net.mirinix.android.data.models.details.DetailsItem

/**
 * A screen that lists details rows (the balance and the referral screens).
 */
interface DetailsView : MvpView {
    /**
     * Receives the rows to list on the screen.
     */
    fun showItems(items: List<DetailsItem>)
}

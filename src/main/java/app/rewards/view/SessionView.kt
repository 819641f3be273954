package app.rewards.view

import app.mvp.contract.MvpView
import net.mirinix.android.data.models.country.CountryItem
import net.mirinix.android.data.models.marathon.MarathonItem

/**
 * The start screen as the session presenter and its callbacks see it.
 */
interface SessionView : MvpView {
    /**
     * One callback per step of the start screen. Loading a marathon has both a show and an error
     * callback.
     */
    fun onSessionStarted(isNew: Boolean)
    fun showCountries(countries: List<CountryItem>)
    fun onPromoActivated()
    fun showMarathon(marathon: MarathonItem)
    fun showMarathonError()
    fun onMarathonRefreshed()
}

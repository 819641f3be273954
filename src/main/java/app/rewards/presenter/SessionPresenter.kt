/*
 * Runs session start and marathon refresh for the session view. loadCountries and signIn both send
 * AdPrefs.playerId, and their callbacks call saveSession, which stores the token and promo codes
 * before the view hears the session started. A null token from getCountries leads to the country
 * list, and signIn is the next step after that. refreshMarathon and loadMarathon report back
 * through MarathonRefreshCallback and MarathonCallback; the latter maps with this presenter's
 * public mapper.
 */
package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.network.ApiCallback
import app.network.ApiClient
import app.util.AdPrefs
import app.rewards.view.SessionView
import net.mirinix.android.data.mappers.MarathonMapper
import net.mirinix.android.data.models.country.CountryItem
import net.mirinix.android.data.responses.EmptyResponse

class SessionPresenter(val view: SessionView) : MvpPresenter<SessionView> {

    val mapper = MarathonMapper()

    var pendingToken: String = ""
    var pendingPromo: String = ""

    fun saveSession(token: String, promoFirst: String, promoSecond: String) {
        // These are three separate edits, each applied. apply updates the in-memory preferences at
        // once and writes to disk in the background, so a read right afterwards sees the values.
        AdPrefs.prefs.edit().putString("pref.token", token).apply()
        AdPrefs.prefs.edit().putString("pref.primary.promo", promoFirst).apply()
        AdPrefs.prefs.edit().putString("pref.secondary.promo", promoSecond).apply()
    }

    /**
     * A device the server knows gets its session back at once; otherwise the countries are shown.
     */
    fun loadCountries() {
        ApiClient.service.getCountries(AdPrefs.playerId).enqueue(CountriesCallback(this, view))
    }

    fun signIn(country: CountryItem) {
        // The country's code is its only field that is sent.
        ApiClient.service.auth(AdPrefs.playerId, country.code).enqueue(AuthCallback(this, view))
    }

    fun activatePromo(promo: String) {
        ApiClient.service.activatePromo(promo).enqueue(object : ApiCallback<EmptyResponse>(view) {
            override fun onSuccess(body: EmptyResponse) {
                this@SessionPresenter.view.onPromoActivated()
            }
        })
    }

    /**
     * Counts today's visit to the marathon; the view loads it once that is done.
     */
    fun refreshMarathon() {
        ApiClient.service.refreshMarathon().enqueue(MarathonRefreshCallback(this, view))
    }

    fun loadMarathon() {
        ApiClient.service.loadMarathon().enqueue(MarathonCallback(this, view))
    }
}

package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.util.AdPrefs
import app.rewards.view.SessionView
import net.mirinix.android.data.mappers.MarathonMapper

class SessionPresenter(val view: SessionView) : MvpPresenter {

    val mapper = MarathonMapper()

    var pendingToken: String = ""
    var pendingPromo: String = ""

    /**
     * Each value is written in its own edit and applied asynchronously, so the three writes are
     * not atomic.
     */
    fun saveSession(token: String, promoFirst: String, promoSecond: String) {
        AdPrefs.prefs.edit().putString("pref.token", token).apply()
        AdPrefs.prefs.edit().putString("pref.primary.promo", promoFirst).apply()
        AdPrefs.prefs.edit().putString("pref.secondary.promo", promoSecond).apply()
    }

}

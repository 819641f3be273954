package app.util

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import net.mirinix.android.App

/**
 * The app's stored settings: the session (token, promo codes), the privacy policy's acceptance and
 * the counters of the games. logout clears them all.
 */
object AdPrefs {

    /** Read from the running application each time, so a new application gets its own store. */
    @JvmStatic
    val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences("ad.prefs", Context.MODE_PRIVATE)

    /** The device's id; it outlives a logout, so the server knows a device that signed in before. */
    val playerId: String
        get() = Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Zero until first written. apply() updates memory at once and writes to disk later.
     */
    var counter: Long
        get() = prefs.getLong("scratch.counter", 0)
        set(value) = prefs.edit().putLong("scratch.counter", value).apply()

    /**
     * Unset keys read as an empty string. The elvis operator covers the nullable type of
     * getString.
     */
    var transactionWebmoney: String
        get() = prefs.getString("transaction.webmoney", "") ?: ""
        set(value) = prefs.edit().putString("transaction.webmoney", value).apply()

    var transactionYandexmoney: String
        get() = prefs.getString("transaction.yandexmoney", "") ?: ""
        set(value) = prefs.edit().putString("transaction.yandexmoney", value).apply()

    /**
     * Zero swipes until the game stores a count.
     */
    @JvmStatic
    fun getSwipeTimes(): Int = prefs.getInt("game_swipe_times", 0)

    /**
     * Not accepted until the flag is written as true.
     */
    @JvmStatic
    fun isPrivacyAccepted(): Boolean = prefs.getBoolean("privacy.policy.accepting", false)
}

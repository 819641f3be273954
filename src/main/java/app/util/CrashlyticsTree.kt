/*
 * A Timber tree that sends warnings and errors to Crashlytics as log entries.
 */
package app.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Verbose, debug and info entries are dropped, so only WARN, ERROR, ASSERT and other
        // priorities reach Crashlytics.
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            return
        }
        if (t == null) {
            FirebaseCrashlytics.getInstance().log(Exception(message).toString())
        } else {
            FirebaseCrashlytics.getInstance().log(Exception(t).toString())
        }
    }
}

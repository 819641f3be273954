/*
 * Application entry point that stores itself in a static field for global context access. It
 * registers a notification channel on Android O and later, obtains the Crashlytics instance, and
 * plants a Crashlytics logging tree in Timber.
 */
package net.mirinix.android

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.game.cash.rewards.R
import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.game.view.ViewUtils
import app.util.CrashlyticsTree
import timber.log.Timber

internal class App : Application() {

    companion object {
        @Suppress("JoinDeclarationAndAssignment")
        @Volatile
        var instance: App? = null

        fun getContext(): Context {
            return instance!!.applicationContext
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else in onCreate so later getContext calls find it.
        instance = this

        // create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationName = getString(R.string.notification_channel)
            val notificationDescription = getString(R.string.notification_description)
            val channel = NotificationChannel(
                    getString(R.string.notification_id),
                    notificationName,
                    NotificationManager.IMPORTANCE_DEFAULT
            )

            channel.apply {
                setShowBadge(true)
                enableLights(true)
                lightColor = ViewUtils.getColor(R.color.colorPrimary)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                description = notificationDescription
            }

            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Runs on every start; creating a channel again with an existing id does not add a
            // second channel.
            notificationManager.createNotificationChannel(channel)
        }

        FirebaseCrashlytics.getInstance()

        // register the crash reporting tree with the logging library
        val tree = CrashlyticsTree()
        Timber.plant(tree)
    }

}

/*
 * Robolectric creates the application before the test, so the notification channel and Timber tree
 * must already exist.
 */
package net.mirinix.android

import android.app.NotificationManager
import org.robolectric.RuntimeEnvironment
import com.game.cash.rewards.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun onCreateMakesTheChannelAndPlantsTheTree() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(NotificationManager::class.java)
        val channel = manager.getNotificationChannel(app.getString(R.string.notification_id))
        assertEquals(app.getColor(R.color.colorPrimary), channel.lightColor)
        // any matches by type, so other planted trees do not affect the check.
        assertTrue(Timber.forest().any { it is app.util.CrashlyticsTree })
    }
}

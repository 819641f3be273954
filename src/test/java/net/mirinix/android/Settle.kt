package net.mirinix.android

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds, while the servers' answers come in. */
fun settle(condition: () -> Boolean) {
    // The wait gives up after ten seconds. The condition is checked once more after the loop, so a
    // timeout fails with "timed out".
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", condition())
}

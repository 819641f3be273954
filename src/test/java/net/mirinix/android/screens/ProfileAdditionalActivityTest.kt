/*
 * Robolectric tests for the extra profile screen, where the name can be edited and saved to the
 * local AppServer. rename opens the name dialog from the name label and confirms a new name, which
 * changes only the label. answerSave presses save and answers the confirmation, and only a
 * positive answer sends the name. The last test makes GoogleApiClient fail with each listed code
 * and checks the message shown for it.
 */
package net.mirinix.android.screens

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import net.mirinix.android.App
import net.mirinix.android.data.models.profile.ProfileItem
import net.mirinix.android.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class ProfileAdditionalActivityTest {

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User

    @Before
    fun setUp() {
        server = AppServer().start()
        ApiClient.baseUrl = server.url
        user = server.signUp("device-1", "US")
        AdPrefs.prefs.edit().putString("pref.token", user.token).commit()
    }

    @After
    fun tearDown() {
        // failure is static, so it is cleared to let later tests connect normally.
        GoogleApiClient.failure = null
        server.stop()
    }

    private fun start(): ProfileAdditionalActivity {
        // The screen starts from a ProfileItem that carries the server's current name.
        val intent = Intent(App.getContext(), ProfileAdditionalActivity::class.java)
            .putExtra("extra_profile_data_set", ProfileItem(user.name))
        return Robolectric.buildActivity(ProfileAdditionalActivity::class.java, intent).setup().get()
    }

    private fun rename(activity: ProfileAdditionalActivity, name: String) {
        activity.findViewById<View>(R.id.tvProfileAdditionalName).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etUsernameDialog).setText(name)
        dialog.findViewById<View>(R.id.btnUsernameDialogOk).performClick()
        // Confirming the name closes its dialog.
        assertFalse(dialog.isShowing)
    }

    private fun answerSave(activity: ProfileAdditionalActivity, button: Int) {
        // The button constant, such as BUTTON_POSITIVE, picks which answer in the save dialog is
        // pressed.
        activity.findViewById<View>(R.id.btnProfileAdditionalSave).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Idling runs whatever the answer posted, such as the request or finishing.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun changedNameIsSentAndTheScreenReturnsOk() {
        val activity = start()
        val name = activity.findViewById<TextView>(R.id.tvProfileAdditionalName)
        assertEquals(user.name, name.text.toString())
        rename(activity, "Alice")
        assertEquals("Alice", name.text.toString())
        // Renaming alone sends nothing to the server.
        assertFalse(server.requests.contains("POST /profile"))

        answerSave(activity, DialogInterface.BUTTON_POSITIVE)
        settle { activity.isFinishing }
        assertEquals("Alice", user.name)
        // The server now stores "Alice", and the screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun leavingTheSaveDialogCancelsWithoutSending() {
        val activity = start()
        rename(activity, "Bob")
        answerSave(activity, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // A negative answer finishes with RESULT_CANCELED and sends no request.
        assertFalse(server.requests.contains("POST /profile"))
    }

    @Test
    fun refusedNameShowsTheServersReasonAndStays() {
        val activity = start()
        val old = user.name
        // Three spaces is a name the server refuses.
        rename(activity, "   ")
        answerSave(activity, DialogInterface.BUTTON_POSITIVE)
        // The toast shows the server's reason as its text.
        settle { ShadowToast.getTextOfLatestToast() == "The name is empty" }
        assertFalse(activity.isFinishing)
        // The screen stays open, and the server's name is unchanged.
        assertEquals(old, user.name)
    }

    @Test
    fun failedGoogleConnectionShowsTheMessageOfItsCode() {
        // CANCELED and INTERRUPTED map to the same message.
        val messages = mapOf(
            ConnectionResult.NETWORK_ERROR to R.string.all_connection_error,
            ConnectionResult.CANCELED to R.string.all_smthing_cancel,
            ConnectionResult.INTERRUPTED to R.string.all_smthing_cancel,
            ConnectionResult.DEVELOPER_ERROR to R.string.all_developer_errors)
        for ((code, message) in messages) {
            GoogleApiClient.failure = ConnectionResult(code)
            // The toast record is cleared for each code, so the wait below sees only this
            // activity's toast.
            ShadowToast.reset()
            val activity = start()
            settle { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
        }
    }
}

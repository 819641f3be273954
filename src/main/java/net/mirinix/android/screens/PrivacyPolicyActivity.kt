package net.mirinix.android.screens

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.listeners.PrivacyPolicyClickListener
import app.util.AdPrefs
import com.game.cash.rewards.R

/**
 * The privacy policy. Until it is accepted the button accepts it and answers RESULT_OK to the
 * screen that asked (REQUEST_CODE); afterwards the button closes the screen.
 */
class PrivacyPolicyActivity : AppCompatActivity() {

    companion object {
        /**
         * Callers start this screen for a result with this code, so it must not clash with their
         * other request codes.
         */
        const val REQUEST_CODE = 3001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        findViewById<Button>(R.id.btn_policy_accept).apply {
            // The button's text is chosen once, from the acceptance stored when the screen is
            // created.
            setText(if (AdPrefs.isPrivacyAccepted()) R.string.privacy_policy_close else R.string.privacy_policy_accept)
            setOnClickListener(PrivacyPolicyClickListener(this@PrivacyPolicyActivity))
        }
    }

    fun acceptPolicy() {
        // apply writes in the background, so the value is visible in prefs at once but may reach
        // disk later.
        AdPrefs.prefs.edit().putBoolean("privacy.policy.accepting", true).apply()
        // The result is set before finish so the calling screen receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }
}

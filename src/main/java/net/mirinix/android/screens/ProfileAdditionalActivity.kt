/*
 * The profile settings screen, opened with a ProfileItem in "extra_profile_data_set". Tapping the
 * name opens a dialog prefilled with the name currently shown. Save asks whether to send a new
 * ProfileItem built from that name or to leave the changes. A Google API client is built in
 * initViews, connected in onStart and disconnected in onStop. onSettingsUpdated answers RESULT_OK
 * and closes the screen.
 */
package net.mirinix.android.screens

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.listeners.GoogleConnectionFailedListener
import app.listeners.ProfileDeleteListener
import app.listeners.ProfileDismissListener
import app.listeners.ProfileNameDialogListener
import app.mvp.activity.BaseActivity
import app.rewards.presenter.SettingsPresenter
import app.rewards.view.SettingsView
import app.ui.inflate
import com.game.cash.rewards.R
import com.google.android.gms.common.api.GoogleApiClient
import net.mirinix.android.data.models.profile.ProfileItem

/**
 * The profile settings, opened with the profile ("extra_profile_data_set"): the name is changed in
 * a dialog, and saving asks whether to send the changes or to leave them. The Google sign-in client
 * connects while the screen is shown.
 */
class ProfileAdditionalActivity : BaseActivity<SettingsPresenter>(), SettingsView {

    /**
     * googleClient is lateinit, so initViews must run before onStart calls connect, or the access
     * throws.
     */
    private lateinit var googleClient: GoogleApiClient

    override fun createPresenter() = SettingsPresenter(this)

    override fun getLayoutId() = R.layout.activity_profile_additional

    override fun initViews() {
        // The as cast throws if the extra is missing or is not a ProfileItem, so the caller must
        // always supply it.
        val item = intent.getSerializableExtra("extra_profile_data_set") as ProfileItem
        val name = findViewById<TextView>(R.id.tvProfileAdditionalName)
        name.text = item.name
        // The dialog is given the text on screen, so a name that has already been edited reopens
        // as edited.
        name.setOnClickListener { showNameDialog(name.text) }
        findViewById<View>(R.id.btnProfileAdditionalSave).setOnClickListener {
            // The ProfileItem is built when the button is tapped, so it carries the name as shown
            // at that moment rather than the one the screen opened with.
            AlertDialog.Builder(this)
                .setMessage(R.string.profile_save_question)
                .setPositiveButton(R.string.profile_save, ProfileDeleteListener(this, ProfileItem(name.text.toString())))
                .setNegativeButton(R.string.profile_discard, ProfileDismissListener(this))
                .show()
        }
        googleClient = GoogleApiClient.Builder(this)
            .addOnConnectionFailedListener(GoogleConnectionFailedListener(this))
            .build()
    }

    private fun showNameDialog(current: CharSequence) {
        val root = inflate(R.layout.dialog_profile_name)
        root.findViewById<EditText>(R.id.etUsernameDialog).setText(current)
        val dialog = AlertDialog.Builder(this).setView(root).show()
        // The OK listener gets the dialog's root view, the activity and the shown dialog itself,
        // which show() returned.
        root.findViewById<View>(R.id.btnUsernameDialogOk).setOnClickListener(ProfileNameDialogListener(root, this, dialog))
    }

    override fun onStart() {
        super.onStart()
        googleClient.connect()
    }

    override fun onStop() {
        // Disconnecting before super.onStop mirrors onStart, so the client is connected only while
        // the screen is started.
        googleClient.disconnect()
        super.onStop()
    }

    override fun onSettingsUpdated() {
        // The result is set before finish, so the calling screen receives RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }
}

/*
 * Gates start-up on the privacy result: initViews either starts the session at once or waits for
 * PrivacyPolicyActivity, and a refusal finishes the activity. The presenter answers each request
 * through a SessionView callback, and each callback makes the next request. Sign-in leads to
 * onSessionStarted, the promo dialog leads to onPromoActivated, and refreshMarathon leads to
 * onMarathonRefreshed and then loadMarathon. The marathon must be refreshed before it is loaded,
 * and a load failure only shows the retry button, which starts again from the refresh.
 */
package net.mirinix.android.screens

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.listeners.PromoApplyListener
import app.listeners.PromoTextWatcher
import app.mvp.activity.BaseActivity
import app.rewards.adapters.CountryAdapter
import app.rewards.presenter.SessionPresenter
import app.rewards.view.SessionView
import app.ui.inflate
import app.ui.show
import app.util.AdPrefs
import com.game.cash.rewards.R
import net.mirinix.android.data.models.country.CountryItem
import net.mirinix.android.data.models.marathon.MarathonItem

/**
 * The launcher: the privacy policy's acceptance, then the session (a saved one, a device the server
 * knows, or a country to sign in from), the promo code for a new session, today's marathon, and
 * then the main screen.
 */
class StartActivity : BaseActivity<SessionPresenter>(), SessionView {

    /**
     * Set by showPromoDialog so that onPromoActivated can close it; it stays null when no promo
     * was offered.
     */
    var promoDialog: AlertDialog? = null

    override fun createPresenter() = SessionPresenter(this)

    override fun getLayoutId() = R.layout.activity_start

    override fun initViews() {
        // The retry button is shown only by showMarathonError, so it repeats the refresh and load
        // steps, not the sign-in.
        findViewById<View>(R.id.btn_start_retry).setOnClickListener { proceedAfterPromo() }
        if (AdPrefs.isPrivacyAccepted()) {
            startSession()
        } else {
            // The answer comes back in onActivityResult under the same request code.
            startActivityForResult(Intent(this, PrivacyPolicyActivity::class.java), PrivacyPolicyActivity.REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PrivacyPolicyActivity.REQUEST_CODE) {
            // Any result but RESULT_OK, including leaving with back (RESULT_CANCELED), closes the
            // app instead of starting a session.
            if (resultCode == RESULT_OK) startSession() else finish()
        }
    }

    private fun startSession() {
        // The "" default makes a missing token count as no session; a stored token skips the
        // countries and the promo and goes straight to the marathon.
        if (AdPrefs.prefs.getString("pref.token", "").isNullOrEmpty()) {
            showProgress()
            presenter.loadCountries()
        } else {
            onSessionStarted(false)
        }
    }

    /**
     * isNew comes from the presenter, so only a session just created here is offered a promo code.
     */
    override fun onSessionStarted(isNew: Boolean) {
        if (isNew) showPromoDialog() else proceedAfterPromo()
    }

    override fun showCountries(countries: List<CountryItem>) {
        findViewById<TextView>(R.id.tv_start_title).setText(R.string.signin_choose_country)
        findViewById<ListView>(R.id.lv_countries).apply {
            adapter = CountryAdapter(countries)
            // The position indexes the same list the adapter was given, so the adapter must keep
            // its order.
            setOnItemClickListener { _, _, position, _ ->
                showProgress()
                presenter.signIn(countries[position])
            }
        }
    }

    private fun showPromoDialog() {
        val dialogView = inflate(R.layout.dialog_promo)
        val promoSkip = PromoTextWatcher(this, dialogView)
        dialogView.findViewById<EditText>(R.id.et_promo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Only onTextChanged is forwarded, with its arguments as they are.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                promoSkip(s.toString(), start, before, count)
            override fun afterTextChanged(s: Editable?) {}
        })
        dialogView.findViewById<Button>(R.id.btn_promo_ok).setOnClickListener(PromoApplyListener(this, dialogView))
        // Back or a tap outside cannot close the dialog; it is dismissed in onPromoActivated.
        promoDialog = AlertDialog.Builder(this)
            .setTitle(R.string.signin_promo_title)
            .setView(dialogView)
            .setCancelable(false)
            .show()
    }

    override fun onPromoActivated() {
        promoDialog?.dismiss()
        proceedAfterPromo()
    }

    fun proceedAfterPromo() {
        showProgress()
        // The load is started only from onMarathonRefreshed, after the presenter reports the
        // refresh.
        presenter.refreshMarathon()
    }

    override fun onMarathonRefreshed() {
        showProgress()
        presenter.loadMarathon()
    }

    override fun showMarathon(marathon: MarathonItem) {
        // MainActivity gets the loaded marathon under "ex.marathon.item". Finishing removes the
        // launcher from the back stack.
        startActivity(Intent(this, MainActivity::class.java)
            .putExtra("ex.marathon.item", marathon))
        finish()
    }

    override fun showMarathonError() {
        findViewById<View>(R.id.btn_start_retry).show()
    }
}

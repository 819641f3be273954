/*
 * Displays a referral screen with a two-column grid of DetailsItem entries, a back toolbar, info
 * toggles, and copy and share buttons for a stored promo code. The adapter already holds one
 * DetailsItem(-1) when the activity is constructed. initViews attaches the adapter, wires the
 * listeners and then calls getBonus. PromoClickListener reads the promo code from AdPrefs on each
 * click.
 */
package net.mirinix.android.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import app.core.main.adapters.DetailsAdapter
import app.rewards.presenter.DetailsPresenter
import app.rewards.view.DetailsView
import app.listeners.ReferralExitListener
import app.mvp.activity.BaseActivity
import app.util.AdPrefs
import app.ui.decor.GridSpacingDecoration

import com.game.cash.rewards.R
import timber.log.Timber

import kotlinx.android.synthetic.main.activity_referral.*

import net.mirinix.android.data.models.details.DetailsItem

import unnamed.ReferralInfoToggleClickListener

class ReferralActivity : BaseActivity<DetailsPresenter>(), DetailsView {

    /**
     * The list starts empty, so index is 0, and the single DetailsItem(-1) stays at position 0
     * until showItems passes a new list to setItems.
     */
    private val adapter = DetailsAdapter(mutableListOf()).apply {
        val index = items.size
        items.add(DetailsItem(-1))
        notifyItemInserted(index)
    }

    override fun getLayoutId(): Int = R.layout.activity_referral

    override fun createPresenter() = DetailsPresenter(this)

    override fun initViews() {
        // Two columns, with the decoration's default first row of two.
        rvReferralDetails.layoutManager = GridLayoutManager(this, 2)
        rvReferralDetails.itemAnimator = DefaultItemAnimator()
        // With a fixed size set, adapter changes alone do not re-measure the RecyclerView, which
        // is why showItems calls requestLayout after updating the items.
        rvReferralDetails.setHasFixedSize(true)
        rvReferralDetails.addItemDecoration(
            GridSpacingDecoration()
        )
        rvReferralDetails.adapter = adapter

        setSupportActionBar(toolbar_referral)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar_referral.setNavigationIcon(R.drawable.ic_toolbar_back)
        toolbar_referral.setNavigationOnClickListener(ReferralExitListener(this))

        ivReferralInfo.setOnClickListener(ReferralInfoToggleClickListener(0, this))
        ivInfoClose.setOnClickListener(ReferralInfoToggleClickListener(1, this))
        tvReferralCopy.setOnClickListener(PromoClickListener(0, this))
        tvReferralShare.setOnClickListener(PromoClickListener(1, this))

        // Called last, after the adapter and every click listener are in place.
        presenter.getBonus()
    }

    override fun showItems(items: List<DetailsItem>) {
        try {
            // Any exception from the update or the layout request is caught, and only its message
            // is logged at debug level; it is not rethrown.
            adapter.setItems(items)
            rvReferralDetails.requestLayout()
        } catch (e: Exception) {
            Timber.d(e.message)
        }
    }

    // action 0 copies the promo code, action 1 shares it
    class PromoClickListener(private val action: Int,
                             private val target: Any) : View.OnClickListener {

        /**
         * target must be a ReferralActivity in both branches, or the cast throws
         * ClassCastException. A missing or null pref.secondary.promo value becomes empty text.
         */
        override fun onClick(v: View?) {
            when (action) {
                0 -> with(target as ReferralActivity) {
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("",
                        AdPrefs.prefs.getString("pref.secondary.promo", "") ?: "")
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(this, R.string.referral_promo_copied, Toast.LENGTH_SHORT).show()
                }
                // Wraps an ACTION_SEND text/plain intent in a chooser titled Share via, with a
                // fixed subject and a body that puts the promo code between the offer text and the
                // store link.
                1 -> (target as ReferralActivity).startActivity(
                        Intent.createChooser(
                            Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_SUBJECT, "Game Cash Rewards - Make Money & Gift Cards")
                                putExtra(Intent.EXTRA_TEXT, "Download Game Cash Rewards - Earn Money & Free Gift Cards. Use this code to get free " +
                                    "50 bonus points:\n${AdPrefs.prefs.getString("pref.secondary.promo", "") ?: ""}\n\n" +
                                    "https://play.google.com/store/apps/details?id=com.game.cash.rewards"
                                )
                            },
                    "Share via"))
                else -> throw NullPointerException()
            }
        }
    }
}

/*
 * The balance screen. It shows the balance passed in "extra_profile_balance" straight away, and a
 * two-column list that starts with a loading row until the presenter's balance details arrive
 * through showItems. Its buttons close the screen, open and close the info panel, and open
 * WithdrawalActivity.
 */
package net.mirinix.android.screens

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.adapters.DetailsAdapter
import app.game.view.ViewUtils
import app.listeners.BalanceCloseListener
import app.mvp.activity.BaseActivity
import app.rewards.presenter.DetailsPresenter
import app.rewards.view.DetailsView
import app.ui.decor.GridSpacingDecoration
import com.game.cash.rewards.R
import net.mirinix.android.data.models.details.DetailsItem
import org.jetbrains.anko.startActivity
import unnamed.BalanceInfoToggleClickListener

/**
 * The balance screen: the balance it is opened with ("extra_profile_balance"), the balance and
 * payout details from the server, an info panel and the way to the withdrawals.
 */
class BalanceActivity : BaseActivity<DetailsPresenter>(), DetailsView {

    /**
     * The single item of type -1 is the loading placeholder, so the grid shows loading until
     * showItems replaces its contents.
     */
    private val adapter = DetailsAdapter(mutableListOf(DetailsItem(-1)))

    override fun createPresenter() = DetailsPresenter(this)

    override fun getLayoutId() = R.layout.activity_balance

    override fun initViews() {
        // The amount comes from the intent, and a missing extra shows 0.
        findViewById<TextView>(R.id.tvBalance).text =
            ViewUtils.formatAmount(intent.getFloatExtra("extra_profile_balance", 0f))
        findViewById<RecyclerView>(R.id.rvBalanceDetails).apply {
            layoutManager = GridLayoutManager(this@BalanceActivity, 2)
            addItemDecoration(GridSpacingDecoration())
            adapter = this@BalanceActivity.adapter
        }
        findViewById<View>(R.id.ivBalanceClose).setOnClickListener(BalanceCloseListener(this))
        // The same listener class is used for both info buttons: 0 from the info button, 1 from
        // the panel's close button.
        findViewById<View>(R.id.ivBalanceInfo).setOnClickListener(BalanceInfoToggleClickListener(0, this))
        findViewById<View>(R.id.ivInfoClose).setOnClickListener(BalanceInfoToggleClickListener(1, this))
        findViewById<View>(R.id.btnBalanceWithdraw).setOnClickListener { startActivity<WithdrawalActivity>() }
        // The request is made only after the adapter is attached, so the details that showItems
        // delivers land in a list that is already on screen.
        presenter.getBalanceDetails()
    }

    override fun showItems(items: List<DetailsItem>) = adapter.setItems(items)
}

/*
 * initViews sets up two horizontal lists and asks the presenter for the user's cards and the cards
 * for sale, which return through showInventory and showNewCards in either order. A tap on a card
 * builds a dialog here, but its buttons are separate listener objects that get the activity and
 * use its public state: dialog, amount, nominals and withdrawalPresenter. The listeners also call
 * back into onNominalSelected and onWithdrawalRequested. A finished purchase (onDone) and a
 * finished payout (onWithdrawn) both reload the user's cards, so the inventory row shows the
 * server's current state.
 */
package net.mirinix.android.screens

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.adapters.WithdrawalCardsAdapter
import app.core.main.adapters.WithdrawalInventoryAdapter
import app.game.view.ViewUtils
import app.listeners.CardNumberInputWatcher
import app.listeners.WebMoneyWithdrawListener
import app.listeners.WithdrawalCloseListener
import app.listeners.WithdrawalDialogDismissListener
import app.listeners.YandexMoneyWithdrawListener
import app.mvp.activity.BaseActivity
import app.rewards.presenter.WithdrawPresenter
import app.rewards.view.WithdrawView
import app.ui.decor.EdgeSpacingDecoration
import app.ui.decor.LeadingSpacingDecoration
import app.ui.hide
import app.ui.inflate
import app.ui.snap.PageSnapHelper
import app.util.AdPrefs
import com.game.cash.rewards.R
import net.mirinix.android.data.models.withdrawal.WithdrawalInventoryCardItem
import net.mirinix.android.data.models.withdrawal.WithdrawalNewCardItem
import unnamed.WithdrawalConfirmClickListener
import unnamed.WithdrawalInfoToggleClickListener
import unnamed.WithdrawalNominalClickListener

/**
 * The withdrawals: the cards the user holds, paid out to a WebMoney purse or a Yandex.Money wallet,
 * and the cards for sale, bought for one of the server's nominals.
 */
class WithdrawalActivity : BaseActivity<WithdrawPresenter>(), WithdrawView {

    /** The open buy or payout dialog. */
    @JvmField
    var dialog: AppCompatDialog? = null

    /** The price in coins of the nominal picked in the buy dialog. */
    @JvmField
    var amount = 0f

    /**
     * Replaced by each showNewCards. It is empty until the first answer arrives, so a buy dialog
     * opened before then hides all four boxes.
     */
    @JvmField
    var nominals: List<Float> = emptyList()

    /**
     * The adapters hold references to the dialog builders below and call them with the tapped
     * card.
     */
    private val inventoryAdapter = WithdrawalInventoryAdapter(::onInventoryCardClick)
    private val newCardsAdapter = WithdrawalCardsAdapter(::onNewCardClick)

    /**
     * Gives read access to the presenter from outside the activity.
     */
    val withdrawalPresenter: WithdrawPresenter get() = presenter

    override fun createPresenter() = WithdrawPresenter(this)

    override fun getLayoutId() = R.layout.activity_withdrawal

    override fun initViews() {
        findViewById<RecyclerView>(R.id.rvWithdrawalInventory).apply {
            layoutManager = LinearLayoutManager(this@WithdrawalActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(LeadingSpacingDecoration())
            adapter = inventoryAdapter
        }
        findViewById<RecyclerView>(R.id.rvWithdrawalNewCards).apply {
            layoutManager = LinearLayoutManager(this@WithdrawalActivity, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(EdgeSpacingDecoration())
            // Only the row of cards for sale gets a snap helper; the inventory row scrolls freely.
            PageSnapHelper().attachToRecyclerView(this)
            adapter = newCardsAdapter
        }
        findViewById<View>(R.id.ivWithdrawalClose).setOnClickListener(WithdrawalCloseListener(this))
        findViewById<View>(R.id.ivWithdrawalInfo).setOnClickListener(WithdrawalInfoToggleClickListener(0, this))
        findViewById<View>(R.id.ivInfoClose).setOnClickListener(WithdrawalInfoToggleClickListener(1, this))
        refreshInventory()
        presenter.loadNewCards()
    }

    /**
     * Also called after each purchase and payout.
     */
    fun refreshInventory() = presenter.loadInventory()

    override fun showInventory(cards: List<WithdrawalInventoryCardItem>) {
        inventoryAdapter.setItems(cards)
        // The empty-state text is shown when the server returns no cards and hidden otherwise.
        findViewById<View>(R.id.tvWithdrawalInventoryEmpty).visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showNewCards(cards: List<WithdrawalNewCardItem>, nominals: List<Float>, rate: Float) {
        // Stored before the cards are shown, so a tap on a new card sees these nominals.
        this.nominals = nominals
        newCardsAdapter.setItems(cards)
        findViewById<TextView>(R.id.tvWithdrawalRate).text = getString(R.string.withdrawal_rate, ViewUtils.formatAmount(rate))
    }

    /** The buy dialog: one box per nominal (at most four); Buy is enabled once one is picked. */
    private fun onNewCardClick(card: WithdrawalNewCardItem) {
        val root = inflate(R.layout.dialog_withdrawal_buy)
        root.findViewById<TextView>(R.id.tvWithdrawalDialogTitle).text = card.title
        val confirm = root.findViewById<View>(R.id.btnWithdrawalConfirm)
        // The boxes are matched to nominals by index. For example, with nominals [1, 5, 10] three
        // boxes are labelled and the fourth is hidden; a fifth nominal would get no box.
        listOf(R.id.cbNominalFirst, R.id.cbNominalSecond, R.id.cbNominalThird, R.id.cbNominalFourth).forEachIndexed { i, id ->
            val box = root.findViewById<CheckBox>(id)
            if (i < nominals.size) {
                // A nominal of 5 is shown with 5 and 500 (the nominal times 100), both through
                // formatAmount. The listener gets i to identify the nominal.
                box.text = getString(R.string.withdrawal_nominal, ViewUtils.formatAmount(nominals[i]), ViewUtils.formatAmount(nominals[i] * 100))
                box.setOnClickListener(WithdrawalNominalClickListener(i, root, this, confirm))
            } else {
                box.hide()
            }
        }
        // Confirm and cancel share one listener class, told apart by its first argument (1 for
        // confirm, 0 for cancel).
        confirm.setOnClickListener(WithdrawalConfirmClickListener(1, this, card))
        root.findViewById<View>(R.id.btnWithdrawalCancel).setOnClickListener(WithdrawalConfirmClickListener(0, this, card))
        // The new dialog replaces the reference to any earlier one.
        dialog = AlertDialog.Builder(this).setView(root).show()
    }

    /**
     * Turns on the view it is given; the buy dialog's confirm button is the view handed to each
     * nominal listener.
     */
    fun onNominalSelected(view: View) {
        view.isEnabled = true
    }

    /**
     * Only shows progress; the answer comes through onDone or onWithdrawn.
     */
    fun onWithdrawalRequested() = showProgress()

    override fun onDone() {
        Toast.makeText(this, R.string.withdrawal_card_bought, Toast.LENGTH_SHORT).show()
        // Reloading shows the new card in the inventory row.
        refreshInventory()
    }

    /** The payout dialog: WebMoney cards (method 1) go to a purse, the others to a Yandex.Money wallet. */
    private fun onInventoryCardClick(position: Int, item: WithdrawalInventoryCardItem) {
        val root = inflate(R.layout.dialog_withdrawal_use)
        val webMoney = item.methodId == 1
        root.findViewById<TextView>(R.id.tvWithdrawalUseTitle)
            .setText(if (webMoney) R.string.withdrawal_use_webmoney else R.string.withdrawal_use_yandex)
        val input = root.findViewById<EditText>(R.id.etDataUsing)
        // The field starts with the purse or wallet stored in AdPrefs for that method.
        input.setText(if (webMoney) AdPrefs.transactionWebmoney else AdPrefs.transactionYandexmoney)
        // The watcher is given the dialog's root, so it can reach the dialog's other views, and it
        // sees every text change.
        val watcher = CardNumberInputWatcher(root)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
                watcher(s.toString(), start, before, count)
            override fun afterTextChanged(s: Editable?) {}
        })
        root.findViewById<View>(R.id.btnUseConfirm).setOnClickListener(
            if (webMoney) WebMoneyWithdrawListener(root, position, this, item) else YandexMoneyWithdrawListener(root, position, this, item))
        root.findViewById<View>(R.id.btnUseCancel).setOnClickListener(WithdrawalDialogDismissListener(this, item))
        dialog = AlertDialog.Builder(this).setView(root).show()
    }

    /** The inventory is asked for again once the server has used the card up. */
    override fun onWithdrawn() {
        Toast.makeText(this, R.string.withdrawal_sent, Toast.LENGTH_SHORT).show()
        refreshInventory()
    }
}

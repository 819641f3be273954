/*
 * Tests the withdrawal screen's two lists: held cards (the inventory) and cards for sale, one per
 * server method. It runs against a local AppServer whose user starts with 3000 coins and has a
 * token in AdPrefs. card() adds held cards to the user on the server before start() builds the
 * activity, and start() waits until both lists are laid out with the expected counts. The tests
 * cover showing the lists and the rate, buying a nominal, paying cards out to WebMoney and Yandex
 * purses saved in AdPrefs, refusing a purse of the wrong length, and a purchase the server
 * refuses.
 */
package net.mirinix.android.screens

import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiClient
import app.util.AdPrefs
import com.game.cash.rewards.R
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
import org.robolectric.shadows.ShadowToast
import server.app.AppServer

@RunWith(RobolectricTestRunner::class)
class WithdrawalActivityTest {

    private lateinit var server: AppServer
    private lateinit var user: AppServer.User
    private lateinit var activity: WithdrawalActivity

    @Before
    fun setUp() {
        server = AppServer().start()
        ApiClient.baseUrl = server.url
        user = server.signUp("device-1", "US")
        user.balance = 3000
        AdPrefs.prefs.edit().putString("pref.token", user.token).commit()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * These are getters because activity is only assigned in start(), after the properties are
     * declared.
     */
    private val inventory get() = activity.findViewById<RecyclerView>(R.id.rvWithdrawalInventory)
    private val newCards get() = activity.findViewById<RecyclerView>(R.id.rvWithdrawalNewCards)

    /**
     * True when the adapter holds count items and the last one is laid out; for zero, an empty
     * adapter is enough.
     */
    private fun RecyclerView.shown(count: Int) = adapter!!.itemCount == count &&
        (count == 0 || findViewHolderForAdapterPosition(count - 1) != null)

    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The inventory count must match the cards added with card() beforehand, or the wait never
     * ends.
     */
    private fun start(inventoryCount: Int) {
        activity = Robolectric.buildActivity(WithdrawalActivity::class.java).setup().get()
        settle { inventory.shown(inventoryCount) && newCards.shown(server.methods.size) }
    }

    private fun dialogView(id: Int): View = activity.dialog!!.findViewById(id)!!

    /**
     * Ids start at 100 plus the number of held cards, so each added card gets a new id; method is
     * an index into server.methods.
     */
    private fun card(method: Int, amount: Int) = AppServer.Card(user.cards.size + 100, server.methods[method], amount).also { user.cards += it }

    @Test
    fun screenShowsTheHeldCardsAndTheCardsForSale() {
        card(1, 2500)
        start(1)
        // Amounts carry a thousands separator: 2500 becomes "2,500 coins".
        assertEquals("Yandex.Money", inventory.item(0).findViewById<TextView>(R.id.tvWithdrawalTitle).text.toString())
        assertEquals("2,500 coins", inventory.item(0).findViewById<TextView>(R.id.tvWithdrawalAmount).text.toString())
        assertEquals(listOf("WebMoney", "Yandex.Money"),
            (0..1).map { newCards.item(it).findViewById<TextView>(R.id.tvWithdrawalTitle).text.toString() })
        assertEquals("Rate: 1 USD = 74.5 RUB", activity.findViewById<TextView>(R.id.tvWithdrawalRate).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvWithdrawalInventoryEmpty).visibility)

        activity.findViewById<View>(R.id.ivWithdrawalInfo).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bgInfo).visibility)
        activity.findViewById<View>(R.id.ivInfoClose).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bgInfo).visibility)
        activity.findViewById<View>(R.id.ivWithdrawalClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyingACardPaysTheNominalAndAddsTheCardToTheInventory() {
        start(0)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvWithdrawalInventoryEmpty).visibility)
        newCards.item(0).performClick()
        val boxes = listOf(R.id.cbNominalFirst, R.id.cbNominalSecond, R.id.cbNominalThird, R.id.cbNominalFourth)
            .map { dialogView(it) as CheckBox }
        val buy = dialogView(R.id.btnWithdrawalConfirm)
        // Buy stays disabled until a nominal is checked.
        assertFalse(buy.isEnabled)
        boxes[0].performClick()
        boxes[2].performClick()
        // The boxes act as a single choice: checking the third unchecks the first.
        assertEquals(listOf(false, false, true, false), boxes.map { it.isChecked })
        assertTrue(buy.isEnabled)
        buy.performClick()
        assertFalse(activity.dialog!!.isShowing)

        settle { inventory.shown(1) }
        // The third nominal costs 1000 coins, so the balance drops from 3000 to 2000 and one card
        // of 1000 is held.
        assertEquals(2000, user.balance)
        assertEquals(listOf(1000 to 1), user.cards.map { it.amount to it.method.id })
        assertEquals(activity.getString(R.string.withdrawal_card_bought), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.progressView.visibility)
    }

    @Test
    fun webMoneyAndYandexPayoutsUseTheCardsUpAndKeepThePurses() {
        card(0, 500)
        card(1, 1000)
        start(2)

        inventory.item(0).performClick()
        val purse = dialogView(R.id.etDataUsing) as EditText
        // The purse field uppercases the leading letter, and the later appends build
        // "Z123456789012" with phone-style input.
        purse.setText("z")
        purse.append("1")
        purse.append("23456789012")
        assertEquals("Z123456789012", purse.text.toString())
        assertEquals(InputType.TYPE_CLASS_PHONE, purse.inputType)
        dialogView(R.id.btnUseConfirm).performClick()
        assertFalse(activity.dialog!!.isShowing)
        // The paid card leaves the inventory, and the purse is saved in AdPrefs.
        settle { user.withdrawals.size == 1 && inventory.shown(1) }
        assertEquals("Z123456789012", AdPrefs.transactionWebmoney)

        inventory.item(0).performClick()
        (dialogView(R.id.etDataUsing) as EditText).setText("410011234567890")
        dialogView(R.id.btnUseConfirm).performClick()
        settle { user.withdrawals.size == 2 && inventory.shown(0) }
        assertEquals("410011234567890", AdPrefs.transactionYandexmoney)

        // Each withdrawal records its purse and card amount; paid sums them, 500 + 1000 = 1500.
        assertEquals(listOf("Z123456789012" to 500, "410011234567890" to 1000), user.withdrawals.map { it.purse to it.card.amount })
        assertEquals(1500, user.paid)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvWithdrawalInventoryEmpty).visibility)
        assertEquals(activity.getString(R.string.withdrawal_sent), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun payoutDialogRefusesAWrongLengthPurseAndCanBeDismissed() {
        card(0, 500)
        start(1)
        inventory.item(0).performClick()
        val purse = dialogView(R.id.etDataUsing) as EditText
        purse.setText("Z1")
        // deleted back to the start, the field takes a name's letter again
        purse.text.clear()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME, purse.inputType)
        // This purse is one digit shorter than the accepted WebMoney purse above, so confirming
        // toasts an error and keeps the dialog open.
        purse.setText("Z12345678901")
        dialogView(R.id.btnUseConfirm).performClick()
        assertEquals(activity.getString(R.string.bought_card_empty_dialog_et), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.dialog!!.isShowing)
        dialogView(R.id.btnUseCancel).performClick()
        assertFalse(activity.dialog!!.isShowing)
        // No use request was sent, and the card is still held.
        assertFalse(server.requests.contains("POST /withdrawal/use"))
        assertEquals(1, user.cards.size)
    }

    @Test
    fun buyDialogOffersOnlyTheServersNominalsAndShowsARefusal() {
        // With three nominals the fourth box is hidden; 10 USD costs 1000 coins, which is 100
        // coins per dollar.
        server.nominals = listOf(1f, 5f, 10f)
        user.balance = 300
        start(0)
        newCards.item(1).performClick()
        assertEquals(View.GONE, dialogView(R.id.cbNominalFourth).visibility)
        assertEquals("10 USD for 1,000 coins", (dialogView(R.id.cbNominalThird) as CheckBox).text.toString())
        dialogView(R.id.btnWithdrawalCancel).performClick()
        assertFalse(activity.dialog!!.isShowing)

        newCards.item(1).performClick()
        dialogView(R.id.cbNominalSecond).performClick()
        // The second box, 5 USD, costs 500 coins, more than the 300 balance.
        assertEquals(500f, activity.amount)
        dialogView(R.id.btnWithdrawalConfirm).performClick()
        // The server's refusal text is toasted, and the balance and cards stay unchanged.
        settle { ShadowToast.getTextOfLatestToast() == "Not enough coins" }
        assertEquals(300, user.balance)
        assertTrue(user.cards.isEmpty())
        assertEquals(View.GONE, activity.progressView.visibility)
        // Exactly one buy request was sent; the cancelled first dialog sent none.
        assertEquals(1, server.requests.count { it == "POST /withdrawal/buy" })
    }
}

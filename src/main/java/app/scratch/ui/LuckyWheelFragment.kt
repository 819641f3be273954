/*
 * Shows a weighted lucky wheel that the player spins either by watching a rewarded ad, up to three
 * times a day, or by paying coins. initViews builds the 17 wheel items and a flat chance table.
 * spinWheel draws a slot from that table and spins the view. The selection listener then pays out,
 * spins again on "Spin Again", or ignores zero items. Today's ad-spin count is stored in the
 * "wheel.sp" preferences under a per-date key, and all balance changes go through the hosting
 * MainActivity.
 */
package app.scratch.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.view.View
import android.widget.Toast
import app.data.model.WheelItem
import app.mvp.fragment.BaseFragment
import app.rewards.view.WheelView
import app.rewards.view.WheelContract
import app.rewards.presenter.WheelPresenter
import app.game.view.ViewUtils
import com.game.cash.rewards.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random
import kotlinx.android.synthetic.main.fragment_lucky_wheel.*
import net.mirinix.android.luckywheel.LuckyWheelView
import net.mirinix.android.screens.MainActivity

class LuckyWheelFragment : BaseFragment<MainActivity, WheelContract>(), WheelView {
    /**
     * Starts at 25 and becomes 50 once updateButtons sees today's three ad spins used; nothing
     * here sets it back to 25 for this fragment instance.
     */
    private var coinCost = 25
    override fun createPresenter(): WheelContract {
        return WheelPresenter(this)
    }

    override fun getTitle(): String {
        return LuckyWheelFragment::class.java.canonicalName!!
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_lucky_wheel
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }

    override fun releaseViews() {}
    /**
     * Stays empty until initViews fills it, so spinWheel must not run before initViews.
     */
    private var chanceTable = intArrayOf()
    override fun initViews(rootView: View) {
        // Each item's index must equal its position in the list, because the selection listener
        // looks up list[index].reward.
        val list = arrayListOf(
            createItem(0, "0         ", R.drawable.wheel_coin, R.color.wheel_0, 5, 0),
            createItem(1, "5         ", R.drawable.wheel_coin, R.color.wheel_1, 13, 5),
            createItem(2, "20        ", R.drawable.wheel_coin, R.color.wheel_0, 10, 20),
            createItem(3, "15        ", R.drawable.wheel_coin, R.color.wheel_1, 14, 15),
            createItem(4, "10        ", R.drawable.wheel_coin, R.color.wheel_0, 20, 10),
            createItem(5, "50        ", R.drawable.wheel_coin, R.color.wheel_1, 6, 50),
            createItem(6, "100       ", R.drawable.wheel_coin, R.color.wheel_0, 4, 100),
            createItem(7, "Spin Again", R.drawable.wheel_free_spin, R.color.wheel_1, 10, 0),
            createItem(8, "$20 Visa  ", R.drawable.wheel_visa, R.color.wheel_0, 0, 0),
            createItem(9, "$10 PayPal", R.drawable.wheel_paypal, R.color.wheel_1, 0, 0),
            createItem(10, "0         ", R.drawable.wheel_coin, R.color.wheel_0, 5, 0),
            createItem(11, "5         ", R.drawable.wheel_coin, R.color.wheel_1, 13, 5),
            createItem(12, "10        ", R.drawable.wheel_coin, R.color.wheel_0, 10, 10),
            createItem(13, "Spin Again", R.drawable.wheel_free_spin, R.color.wheel_1, 10, 0),
            createItem(14, "500        ", R.drawable.wheel_coin, R.color.wheel_0, 2, 500),
            createItem(15, "1000        ", R.drawable.wheel_coin, R.color.wheel_1, 1, 1000),
            createItem(16, "50        ", R.drawable.wheel_coin, R.color.wheel_0, 6, 50)
        )
        // Each item adds its index once per chance slot; a random slot picks the winning item.
        for (x in list) {
            // The chances add up to 129 slots. Item 4 owns 20 of them and item 15 owns 1. Items 8
            // and 9 have chance 0, so they add no slots and spinWheel can never pick them.
            chanceTable += x.chance
        }
        viewLuckyWheel.setData(list)
        viewLuckyWheel.setRound(1)
        viewLuckyWheel
                .setLuckyRoundItemSelectedListener { index ->
                    btnSpinByCoins.isEnabled = true
                    // Re-enables the free button only if fewer than three ad spins were used
                    // today; both buttons were disabled by spinWheel.
                    updateButtons()
                    // "Spin Again" items spin once more; zero items give nothing.
                    when (index) {
                        0 -> return@setLuckyRoundItemSelectedListener
                        7, 13 -> spinWheel()
                        10 -> return@setLuckyRoundItemSelectedListener
                        else -> {
                            // Reached for every coin item except 0 and 10, so the reward is always
                            // positive here.
                            presenter.claimOffer(list[index].reward)
                            // MediaPlayer.create can return null, hence the safe calls; the player
                            // releases itself when the sound finishes.
                            MediaPlayer.create(ViewUtils.appContext, R.raw.earn)?.apply { setOnCompletionListener { it.release() } }?.start()
                            return@setLuckyRoundItemSelectedListener

                        }
                    }
                }
        updateButtons()
        btnSpinFree.setOnClickListener(SpinClickListener(0, this))
        btnSpinByCoins.setOnClickListener(
            SpinClickListener(
                1,
                this
            )
        )
    }

    /**
     * Returns an item whose chance array holds itemChance copies of index. For example, index 3
     * with chance 14 gives fourteen 3s, and chance 0 gives an empty array.
     */
    private fun createItem(
        index: Int,
        partTitle: String,
        partIcon: Int,
        partColor: Int,
        itemChance: Int,
        itemReward: Int
    ): WheelItem {
        val item = WheelItem()
        item.icon = partIcon
        item.color = ViewUtils.getColor(partColor)
        item.title = partTitle
        val chanceSlots = IntArray(itemChance)
        for (i in 0 until itemChance) {
            chanceSlots[i] = index
        }
        item.chance = chanceSlots
        item.reward = itemReward
        return item
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns 0 when no counter exists yet for today's key.
     */
    private fun getSpinCount(): Int {
        val sp: SharedPreferences =
            mainActivity.getSharedPreferences("wheel.sp", Context.MODE_PRIVATE)
        return sp.getInt("ads_counter_${getTodayKey()}", 0)
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTodayKey(): String {
        val cal = Calendar.getInstance()
        return SimpleDateFormat("yyyy.MM.dd").format(cal.time)
    }

    internal class SpinClickListener(private val action: Int, private val fragment: LuckyWheelFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                // At three or more ad spins, a click does nothing; updateButtons has normally
                // disabled the button by then.
                0 -> if (fragment.getSpinCount() < 3) {
                    fragment.mainActivity.showRewardedAd(RewardedAdCallback(fragment))
                }
                1 -> {
                    // For example, a balance of 24 against a cost of 25 shows the toast and
                    // returns without calling the presenter.
                    if (fragment.mainActivity.balance < fragment.coinCost) {
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.not_enough_coins,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    fragment.presenter.submitOffer(fragment.coinCost)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /** After a watched ad: loads the next ad, counts today's free spin, then spins. */
    internal class RewardedAdCallback(private val fragment: LuckyWheelFragment) : (Boolean) -> Unit {
        override fun invoke(rewarded: Boolean) {
            fragment.mainActivity.loadRewardedAd()
            if (!rewarded) return
            // Writes the current count plus one back under today's key before spinning, so
            // updateButtons already shows the reduced number of free spins.
            fragment.mainActivity.getSharedPreferences("wheel.sp", Context.MODE_PRIVATE).edit()
                .putInt("ads_counter_${fragment.getTodayKey()}", fragment.getSpinCount() + 1).apply()
            fragment.updateButtons()
            fragment.spinWheel()
        }
    }

    override fun payAndSpin() {
        // Deducts the current coinCost, either 25 or 50, before the spin starts.
        mainActivity.onBalanceUpdated(mainActivity.balance - coinCost)
        mainActivity.refreshData()
        spinWheel()
    }

    private fun spinWheel() {
        // Both buttons stay disabled until the selection listener runs, which blocks overlapping
        // spins.
        btnSpinByCoins.isEnabled = false
        btnSpinFree.isEnabled = false
        // Picks a uniform slot, so each item's odds are its chance count divided by 129.
        val newReward = chanceTable.random()
        viewLuckyWheel.pielView.spinTo(newReward, Random().nextInt()*3 % 2, true)
    }

    private fun updateButtons() {
        val adToday = getSpinCount()
        // Passes the remaining free spins and the daily cap. For example, one ad spin used gives 2
        // and 3.
        btnSpinFree.text = getString(R.string.wheel_spin_free, 3 - adToday, 3)
        if (adToday >= 3) {
            btnSpinFree.isEnabled = false
            coinCost = 50
        } else {
            btnSpinFree.isEnabled = true
        }
        btnSpinByCoins.text = coinCost.toString()
    }

    override fun onRewardWon(amount: Int) {
        // A zero amount is ignored silently, with no toast and no balance change.
        if (amount == 0) return
        Toast.makeText(requireContext(), getString(R.string.wheel_you_win, amount), Toast.LENGTH_SHORT).show()
        mainActivity.onBalanceUpdated(mainActivity.balance + amount)
        mainActivity.refreshData()
    }


    /**
     * Resolved through requireBaseActivity on every access instead of keeping a reference to the
     * activity.
     */
    private val mainActivity get() = requireBaseActivity()
}

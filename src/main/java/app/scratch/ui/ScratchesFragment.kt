/*
 * Shows a vertical stack of scratch cards whose use is paced by a four-step cycle kept in
 * AdPrefs.counter. When the counter is a multiple of 4, an overlay covers the stack and
 * auto-scroll is off until the unlock button's rewarded ad succeeds, which bumps the counter.
 * Otherwise one card click scrolls the stack forward. Each swipe bumps the counter and opens
 * ScratchActivity, whose win_result goes to the presenter. onScratchResult then toasts the outcome
 * and adds any winnings to the balance. onResume rebuilds the step indicator and overlay from the
 * counter.
 */
package app.scratch.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import app.rewards.adapters.ScratchAdapter
import app.mvp.fragment.BaseFragment
import app.rewards.presenter.ScratchesPresenter
import app.rewards.view.ScratchesView
import app.game.view.ViewUtils
import app.util.AdPrefs
import com.baoyachi.stepview.HorizontalStepView
import com.baoyachi.stepview.bean.StepBean
import com.game.cash.rewards.R
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.RewindAnimationSetting
import com.yuyakaido.android.cardstackview.StackFrom
import net.mirinix.android.screens.MainActivity
import net.mirinix.android.screens.ScratchActivity

class ScratchesFragment : BaseFragment<MainActivity, ScratchesPresenter>(), ScratchesView, CardStackListener {
    /**
     * Allows one programmatic scroll per cycle step: onScratchClick clears it, and only
     * updateStepsAndOverlay sets it back, when the counter is not a multiple of 4.
     */
    private var autoScroll = true

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Runs the block with the host MainActivity as its receiver.
     */
    private inline fun getMainActivity(crossinline f: MainActivity.() -> Unit) = requireBaseActivity().f()

    override fun getLayoutId() = R.layout.fragment_scratches

    override fun createPresenter() = ScratchesPresenter(this)

    override fun getTitle(): String = ScratchesFragment::class.java.canonicalName!!

    override fun initViews(rootView: View) {

        val mStackView = requireView().findViewById<CardStackView>(R.id.viewStack)
        // Manual scrolling is disabled both ways, so the stack moves only through
        // smoothScrollToPosition in onScratchClick.
        val manager = CardStackLayoutManager(requireContext(), this).apply {
            val interpolator = AccelerateInterpolator()
            val rewindAnimationSetting = RewindAnimationSetting.Builder()
                    .setDirection(Direction.Bottom)
                    .setDuration(200)
                    .setInterpolator(interpolator)
                    .build()
            setRewindAnimationSetting(rewindAnimationSetting)

            setStackFrom(StackFrom.Top)
            setVisibleCount(3)
            setCanScrollHorizontal(false)
            setCanScrollVertical(false)
        }

        mStackView.layoutManager = manager
        // The adapter gets onScratchClick as its click handler, so card clicks drive the
        // auto-scroll logic here.
        mStackView.adapter = ScratchAdapter(::onScratchClick)
        (mStackView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false

        // Unlock goes through a rewarded ad, and its outcome arrives in onRewardedResult.
        requireView().findViewById<Button>(R.id.btnUnlock).setOnClickListener {
            getMainActivity {
                showRewardedAd(::onRewardedResult)
            }
        }
    }

    private fun onScratchClick() {
        if (autoScroll) {
            autoScroll = false
            val stackView = requireView().findViewById<CardStackView>(R.id.viewStack)
            if (stackView.layoutManager is CardStackLayoutManager) {
                // Targets the position after the current top card, advancing the stack by exactly
                // one card.
                stackView.smoothScrollToPosition((stackView.layoutManager as CardStackLayoutManager).topPosition + 1)
            }
        }
    }

    private fun onRewardedResult(success: Boolean) {
        if (success) {
            // A watched ad counts as one step, moving the cycle off a multiple of 4 so the overlay
            // hides.
            AdPrefs.counter++
            updateStepsAndOverlay()
        } else {
            getMainActivity {
                showAdsNotLoadedDialog(R.string.no_full_viewed)
            }
        }
        // Another rewarded ad is requested whether or not this one succeeded, so the next unlock
        // press has one to show.
        getMainActivity {
            loadRewardedAd()
        }
    }

    private fun updateStepsAndOverlay() {
        // For example, counter 8 gives 8 % 4 = 0, so the overlay is shown and clicks do nothing.
        // Counter 9 gives 1, so the overlay hides and one click may scroll.
        if (AdPrefs.counter % 4 == 0L) {
            autoScroll = false
            ViewUtils.show(requireView().findViewById<CardView>(R.id.overlay))
        } else {
            autoScroll = true
            ViewUtils.hide(requireView().findViewById<CardView>(R.id.overlay))
        }

        // steps before the current one are marked done (1), the current one 0, later ones pending (-1)
        val steps = Array(4) { index ->
            val title = if (index == 0) getString(R.string.ticket_unlock) else getString(R.string.ticket_scratch, index)
            // For counter 6, current is 2: steps 0 and 1 are done, step 2 is current and step 3 is
            // pending.
            val current = AdPrefs.counter % 4
            val state = when {
                index < current -> 1
                index > current -> -1
                else -> 0
            }
            StepBean(title, state)
        }.toList()

        val context = ViewUtils.appContext
        requireView().findViewById<HorizontalStepView>(R.id.stepsView)
                .setStepViewTexts(steps)
                .setTextSize(12)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(context, R.color.colorPrimaryText))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(context, R.color.colorSecondaryText))
                .setStepViewComplectedTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(context, R.drawable.ic_progress_done))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(context, R.drawable.ic_progress_disabled))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(context, R.drawable.ic_progress_attention))

    }

    override fun onScratchResult(result: Int) {
        if (result == 0) {
            Toast.makeText(requireContext(), getString(R.string.scratch_not_you_win), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireContext(), getString(R.string.scratch_you_win, result), Toast.LENGTH_SHORT).show()

            // The new balance is the activity's current balance plus the win, set locally before
            // refreshData is called.
            requireBaseActivity().onBalanceUpdated(requireBaseActivity().balance + result)

            requireBaseActivity().refreshData()
        }
    }

    override fun onCardDragging(direction: Direction?, ratio: Float) {
    }

    /**
     * Each swipe advances the cycle. After unlocking at counter 4, three swipes bring it to 8, and
     * the overlay returns on the next onResume.
     */
    override fun onCardSwiped(direction: Direction?) {
        // open scratch card activity
        AdPrefs.counter++
        startActivityForResult(Intent(requireContext(), ScratchActivity::class.java), 54672)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a matching request code with RESULT_OK and data is forwarded. If the extra is
        // missing, the result reads as 0.
        if (requestCode == 54672 && resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getIntExtra("win_result", 0)
            presenter.sendWinResult(result)
        }
    }

    override fun onCardRewound() {
    }

    override fun onCardCanceled() {
    }

    override fun onCardAppeared(view: View, position: Int) {
    }

    override fun onCardDisappeared(view: View, position: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs after returning from ScratchActivity, so the counter changes made by swipes
        // are reflected in the steps and overlay here.
        updateStepsAndOverlay()
    }
}

package app.rewards.view

import app.mvp.contract.MvpView

/**
 * The scratch tickets as the referral presenter sees them: a ticket's win was booked.
 */
interface ReferralView : MvpView {
    fun onScratchResult(result: Int)
}

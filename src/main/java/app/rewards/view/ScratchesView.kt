package app.rewards.view

import app.mvp.contract.MvpView

/**
 * The scratch tickets as their presenter sees them: a ticket's win was booked.
 */
interface ScratchesView : MvpView {
    /**
     * result is the won amount that sendWinResult sent to the server.
     */
    fun onScratchResult(result: Int)
}

package app.rewards.view

import app.mvp.contract.MvpView

/**
 * The profile settings, told when the server has applied an update.
 */
interface SettingsView : MvpView {
    /**
     * Called after the server has applied the update, not when it is sent.
     */
    fun onSettingsUpdated()
}

/*
 * Holds only the settings view, which SettingsCallback reaches through it.
 */
package app.rewards.presenter

import app.mvp.contract.MvpPresenter
import app.rewards.view.SettingsView

class SettingsPresenter(val view: SettingsView) : MvpPresenter<SettingsView> {

}

/*
 * When a settings reply arrives, tells the settings presenter's view through onSettingsUpdated;
 * the empty body is not read.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.EmptyResponse

class SettingsCallback(val presenter: SettingsPresenter, view: MvpView) : ApiCallback<EmptyResponse>(view) {

    override fun onSuccess(body: EmptyResponse) {
        presenter.view.onSettingsUpdated()
    }

}

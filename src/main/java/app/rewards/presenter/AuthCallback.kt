/*
 * Finishes sign-in by saving the token and two promo codes from the auth reply through the
 * presenter, then tells the view the session started.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.AuthResponse

class AuthCallback(val presenter: SessionPresenter, view: MvpView) : ApiCallback<AuthResponse>(view) {

    override fun onSuccess(body: AuthResponse) {
        // The values are saved before the view is told, so the view can already read them when
        // onSessionStarted runs.
        presenter.saveSession(body.token, body.promoFirst, body.promoSecond)
        presenter.view.onSessionStarted(true)
    }

}

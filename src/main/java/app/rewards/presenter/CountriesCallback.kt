/*
 * Handles the countries reply. Without a token, the country list is shown. With a token, the
 * session is saved and the view is told it started.
 */
package app.rewards.presenter

import app.network.ApiCallback
import app.mvp.contract.MvpView
import net.mirinix.android.data.responses.GetCountriesResponse

class CountriesCallback(val presenter: SessionPresenter, view: MvpView) : ApiCallback<GetCountriesResponse>(view) {

    override fun onSuccess(body: GetCountriesResponse) {
        when {
            body.token == null -> {
                presenter.view.showCountries(body.countries)
            }
            else -> {
                presenter.saveSession(body.token, body.promoCodePrimary, body.promoCodeSecondary)
                // The flag is false here and true in AuthCallback after signIn; that flag is the
                // only difference between the two paths' view calls.
                presenter.view.onSessionStarted(false)
            }
        }
    }
}

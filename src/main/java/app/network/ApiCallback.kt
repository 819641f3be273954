package app.network

import android.widget.Toast
import app.mvp.contract.MvpView
import com.game.cash.rewards.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Base of the server calls' callbacks: hides the progress, hands a 2xx body to onSuccess, logs out
 * on 401 and shows a message on any other failure (the server's own text when it sends one).
 */
abstract class ApiCallback<T>(private val view: MvpView) : Callback<T> {

    abstract fun onSuccess(body: T)

    override fun onResponse(call: Call<T>?, response: Response<T>) {
        // The progress is hidden first, on every outcome, so it never stays up.
        view.hideProgress()
        val body = response.body()
        when {
            // 401 is checked before success, so a 401 logs out even when a body came with it.
            response.code() == 401 -> view.logout()
            // A 2xx with a null body falls through to the error message.
            response.isSuccessful && body != null -> onSuccess(body)
            else -> showMessage(response.errorBody()?.string().orEmpty()
                .ifBlank { view.getContext().getString(R.string.error_server, response.code()) })
        }
    }

    override fun onFailure(call: Call<T>?, t: Throwable?) {
        view.hideProgress()
        // t may be null. Only the log sees it, and the user gets the general network message.
        Timber.w(t)
        showMessage(view.getContext().getString(R.string.error_network))
    }

    private fun showMessage(message: String) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show()
    }
}

/*
 * Tells the user with a short toast that the Google API client connection failed, and logs the
 * result's error message through Timber.
 */
package app.listeners

import android.widget.Toast
import com.game.cash.rewards.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import net.mirinix.android.screens.ProfileAdditionalActivity
import timber.log.Timber

class GoogleConnectionFailedListener(private val owner: ProfileAdditionalActivity) : GoogleApiClient.OnConnectionFailedListener {
    override fun onConnectionFailed(result: ConnectionResult) {
        val errorCode = result.errorCode
        val errorStringRes: Int
        // Maps the error code to a message: NETWORK_ERROR gets the connection error text, CANCELED
        // and INTERRUPTED share the cancel text, and every other code gets the generic
        // developer-error text.
        when (errorCode) {
            ConnectionResult.NETWORK_ERROR ->
                errorStringRes = R.string.all_connection_error
            ConnectionResult.CANCELED,
            ConnectionResult.INTERRUPTED ->
                errorStringRes = R.string.all_smthing_cancel
            else ->
                errorStringRes = R.string.all_developer_errors
        }
        Toast.makeText(owner, errorStringRes, Toast.LENGTH_SHORT).show()
        Timber.d("FAILED: " + result.errorMessage)
    }
}

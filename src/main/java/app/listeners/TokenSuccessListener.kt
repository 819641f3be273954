/*
 * Sends the token from a successful Firebase instance ID result through ApiClient's sendToken,
 * with an EmptyCallback built from the main activity's presenter and its view.
 */
package app.listeners

import app.network.ApiClient
import app.rewards.presenter.EmptyCallback
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult
import net.mirinix.android.screens.MainActivity

class TokenSuccessListener(private val activity: MainActivity) : OnSuccessListener<InstanceIdResult> {
    override fun onSuccess(result: InstanceIdResult?) {
        val newToken = result!!.token
        val p = activity.presenter
        ApiClient.service.sendToken(newToken).enqueue(EmptyCallback(p, p.view))
    }

}

/*
 * Handles the reply to a support message sent from SupportFragment. Success is acted on only for
 * HTTP 201 Created, which hides the loading indicator and shows the success text; other success
 * codes change nothing. Failure hides the indicator, shows the failure text and logs.
 */
package survey.profile;

import android.util.Log;
import android.view.View;

import java.net.HttpURLConnection;

import com.game.cash.rewards.R;
import offerwall.network.tasks.listeners.ResponseCallback;

public class MessageSendCallback implements ResponseCallback {
	public final SupportFragment fragment;
	public MessageSendCallback(SupportFragment fragment) {	this.fragment = fragment;	}
	
	@Override public void onSuccess(int code, Object data) {
		if(code == HttpURLConnection.HTTP_CREATED) {
			fragment.loadingIndicator.setVisibility(View.INVISIBLE);
			SupportFragment.showMessage(fragment, fragment.getString(R.string.success));
		}
	}

	@Override public void onFailure(int code, Object data) {
		fragment.loadingIndicator.setVisibility(View.INVISIBLE);
		SupportFragment.showMessage(fragment, fragment.getString(R.string.failure));
		Log.d(fragment.logTag, "Message sending failed: onFailure()");
	}
}

/*
 * Handles the Retrofit reply to a reward request. A successful response shows a short toast with
 * the reward-received string, and a failed call only prints its stack trace.
 */
package app.game.listeners;

import android.widget.Toast;

import com.game.cash.rewards.R;

import net.mirinix.android.data.responses.BalanceSimple;
import net.mirinix.android.game.WebViewActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BalanceCallback implements Callback<BalanceSimple> {
    public final WebViewActivity activity;

    public BalanceCallback(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(final Call<BalanceSimple> call, final Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void onResponse(final Call<BalanceSimple> call, final Response<BalanceSimple> response) {
        // isSuccessful is true only for 2xx status codes, and the body is never read, so any other
        // status shows nothing at all.
        if (response.isSuccessful()) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.adds_reward_successful_received),
                    Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Runs as a TimerTask whose each run calls ApiClient.service.addReward(1, 1.0F) and enqueues it
 * asynchronously, with a BalanceCallback bound to the same activity.
 */
package app.game.listeners;

import java.util.TimerTask;

import app.network.ApiClient;

import net.mirinix.android.game.WebViewActivity;

public class BalanceRefreshTask extends TimerTask {
    public final WebViewActivity activity;

    public BalanceRefreshTask(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ApiClient.service.addReward(1, 1.0F).enqueue(new BalanceCallback(activity));
    }
}

/*
 * Turns ad lifecycle events into server reports. Showing, finishing and clicking each do nothing
 * unless isReady is true. Otherwise each logs a test-mode line and queues a start, finish or click
 * task on AsyncExecutor with priority 0 and the given impression id. The finish task may later
 * mark the ad as rewarded.
 */
package ly.persona.sdk.campaign;

import android.os.Handler;
import android.os.Looper;

import ads.sdk.campaign.support.AsyncExecutor;

public abstract class BaseAd<T, L> extends AdBase<T, L> {

    public void onDismissed() {
    }

    public void onFinished(String impressionId) {
        if (isReady()) {
            logTest("Advertise is finished");
            AsyncExecutor.execute(new ImpressionFinishTask(this, "CAN_REWARD", 0, "", impressionId));
        }
    }

    public void onShowing(String impressionId) {
        if (isReady()) {
            logTest("Advertise is showing");
            AsyncExecutor.execute(new ImpressionStartTask(this, "IMPRESSIONS_STARTED", 0, "", impressionId));
        }
    }

    public void onClick(final String campaignId, String impId) {
        if (isReady()) {
            logTest("User has clicked on the link");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Nothing to notify
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
            // The campaignId argument is sent, not the ad's own campaignId field.
            AsyncExecutor.execute(new ImpressionClickTask(this, "IMPRESSIONS_CLICK", 0, "", impId, campaignId));
        }

    }

}

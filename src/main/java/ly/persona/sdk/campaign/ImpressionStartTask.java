/*
 * Background task that reports the start of an impression through the SDK handler. It is skipped
 * when no network is connected or the impression id is empty, and any failure is wrapped in a
 * PersonaError with code 2 and logged through the ad.
 */
package ly.persona.sdk.campaign;

import android.text.TextUtils;

import ads.sdk.campaign.support.AsyncExecutor.Task;
import ly.persona.sdk.model.PersonaError;

public class ImpressionStartTask extends Task {
    public final BaseAd ad;
    public final String impressionId;

    public ImpressionStartTask(BaseAd ad, String tag, int priority, String description, String impressionId) {
        super(tag, priority, description);
        this.ad = ad;
        this.impressionId = impressionId;
    }

    @Override
    public void perform() {
        try {
            if (SdkContext.isNetworkAvailable(SdkState.appContext) && !TextUtils.isEmpty(impressionId)) {
                SdkComponents.getInstance().handler.postImpressionStarted(impressionId);
            }
        } catch (Throwable t) {
            ad.logError(new PersonaError(2, t));
        }
    }
}

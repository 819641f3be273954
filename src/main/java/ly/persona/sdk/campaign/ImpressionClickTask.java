/*
 * Background task that reports a click on an impression to the server through the SDK handler. It
 * does nothing when no network is connected or the impression id is empty. Any failure is wrapped
 * in a PersonaError with code 2 and logged through the ad.
 */
package ly.persona.sdk.campaign;

import android.text.TextUtils;

import ads.sdk.campaign.support.AsyncExecutor.Task;
import ads.campaign.util.QueryParams;
import ly.persona.sdk.util.FileUtils;
import ly.persona.sdk.model.PersonaError;

public class ImpressionClickTask extends Task {
    public final BaseAd ad;
    public final String impressionId;
    public final String campaignId;

    public ImpressionClickTask(BaseAd ad, String requestEvent, int priority, String description, String impressionId, String campaignId) {
        super(requestEvent, priority, description);
        this.ad = ad;
        this.impressionId = impressionId;
        this.campaignId = campaignId;
    }

    @Override
    public void perform() {
        try {
            // An empty queryParams is passed along; postImpressionClick adds the campaign id to it
            // when one is given.
            if (SdkContext.isNetworkAvailable(SdkState.appContext) && !TextUtils.isEmpty(impressionId)) {
                QueryParams<String, Object> queryParams = new QueryParams<>();
                try {
                    if (FileUtils.hasValue(null)) {
                        throw new NullPointerException();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // An empty campaign id is sent as null, so no campaignId parameter is added.
                if (TextUtils.isEmpty(campaignId)) {
                    SdkComponents.getInstance().handler.postImpressionClick(null, impressionId, queryParams);
                } else {
                    SdkComponents.getInstance().handler.postImpressionClick(campaignId, impressionId, queryParams);
                }
            }
        } catch (Throwable t) {
            ad.logError(new PersonaError(2, t));
        }
    }
}

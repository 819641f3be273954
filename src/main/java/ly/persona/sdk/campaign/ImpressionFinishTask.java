/*
 * Background task that reports a finished impression, then asks the server whether the campaign
 * can be rewarded and, if so, posts a RewardTask to the main thread. The network and the
 * impression id are checked first, and failures become a PersonaError with code 2 that is logged
 * through the ad.
 */
package ly.persona.sdk.campaign;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ads.sdk.campaign.support.AsyncExecutor.Task;
import ly.persona.sdk.model.PersonaError;

public class ImpressionFinishTask extends Task {
    public final BaseAd ad;
    public final String impressionId;
    public final String rewardCampaignId;

    public ImpressionFinishTask(BaseAd ad, String tag, int priority, String description, String impressionId) {
        super(tag, priority, description);
        this.ad = ad;
        this.impressionId = impressionId;
        // Chosen at construction, on the caller's thread. A CampaignAd with a current cached entry
        // uses that entry's campaign id; any other ad uses its own campaignId.
        this.rewardCampaignId = ad instanceof CampaignAd && ((CampaignAd) ad).cache.getCurrent() != null ? ((CampaignAd) ad).cache.getCurrent().campaignId : ad.campaignId;
    }

    @Override
    public void perform() {
        try {
            if (SdkContext.isNetworkAvailable(SdkState.appContext) && !TextUtils.isEmpty(impressionId)) {
                SdkComponents.getInstance().handler.postImpressionFinished(impressionId);
                // This is false for an empty id or a failed request, so no reward is posted in
                // those cases.
                boolean canReward = SdkComponents.getInstance().handler.canReward(rewardCampaignId);
                if (canReward) {
                    new Handler(Looper.getMainLooper()).post(new RewardTask(ad));
                }
            }
        } catch (Throwable t) {
            ad.logError(new PersonaError(2, t));
        }
    }
}

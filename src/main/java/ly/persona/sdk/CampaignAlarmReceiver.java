/*
 * Handles the "CAMPAIGN_ALARM_ACTION" broadcast by pre-loading ads for video placements, and
 * counts each handled broadcast in the static requestCount. Once that count exceeds 5, a broadcast
 * cancels the alarm's PendingIntent and clears alarmActive instead of pre-loading. Pre-loading
 * runs only while CreativeCache.enabled is set. It reads the placements of the last init response
 * and calls loadAd(1) for each rewarded or interstitial video placement whose current creative is
 * absent or enabled. Exceptions in either branch are caught and logged, so the counter still
 * advances.
 */
package ly.persona.sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import ly.persona.sdk.util.FileUtils;

import ly.persona.sdk.campaign.CampaignAd;
import ly.persona.sdk.campaign.CampaignResponse;
import ly.persona.sdk.campaign.CreativeCache;
import ly.persona.sdk.campaign.InitResponse;
import ly.persona.sdk.campaign.Logger;
import ly.persona.sdk.campaign.SdkComponents;
import ly.persona.sdk.campaign.SdkState;

public final class CampaignAlarmReceiver extends BroadcastReceiver { // Runs a pre-cache of campaigns on a timer

    /**
     * Incremented on every matching broadcast, including the one that cancels the alarm.
     */
    public static int requestCount = 0;

    public static boolean alarmActive = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action != null && action.equalsIgnoreCase("CAMPAIGN_ALARM_ACTION")) {
            Logger.logInfoWithTag("CampaignAlarmReceiver",  "onReceive()");

            // Example: counts 0 through 5 take the pre-load branch, six runs in all. The seventh
            // broadcast sees 6 and cancels.
            if (requestCount > 5) { // If we have more than 5 requests
                try {
                    final Context appContext = SdkState.appContext.getApplicationContext();
                    alarmActive = false;
                    final AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                    final Intent alarmIntent = new Intent(appContext, CampaignAlarmReceiver.class);
                    alarmIntent.setAction("CAMPAIGN_ALARM_ACTION");
                    // The action and request code 9 identify which PendingIntent is cancelled. An
                    // intent that differs in either would not match the scheduled one.
                    alarmManager.cancel(PendingIntent.getBroadcast(appContext, 9, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)); // Cancel the pre-cache alarm
                } catch (Throwable e) {
                    SdkComponents.getInstance().handler.logError(e, "Can\'t cancel CampaignAlarmReceiver");
                }
            } else if (CreativeCache.enabled) { // Pre-cache campaigns when creative caching is enabled
                try {
                    final InitResponse lastResponse = SdkComponents.getInstance().lastResponse;
                    List<InitResponse.Placement> placements = null;
                    if (lastResponse != null) {
                        placements = lastResponse.placements;
                    }
                    // With no init response or no placements, nothing is loaded, but the broadcast
                    // still counts.
                    if (FileUtils.isNotEmpty(placements)) { // If we have placements
                        for (final InitResponse.Placement placement : placements) { // For each "video interstitial" or "rewarded video" placement, load a campaign if needed
                            boolean valid = placement.type.equals("rewarded_video");
                            valid |= placement.type.equals("video_interstitial");
                            if (valid) {
                                final CampaignAd model = CampaignAd.getInstance(placement.id);
                                final CampaignResponse.Creative currentCampaign = model.cache.getCurrent();
                                // A creative that exists but is disabled blocks loading. No
                                // creative, or an enabled one, allows it.
                                if (currentCampaign != null && !currentCampaign.enabled) {
                                    valid = false;
                                }
                                else {
                                    valid = true;
                                }
                                if (valid) {
                                    model.loadAd(1);
                                }
                                // Logged for every video placement, including those skipped
                                // because their creative is disabled.
                                Logger.logInfoWithTag("CampaignAlarmReceiver", "preCache() placement.id: " + placement.id);
                            }
                        }
                    }
                }
                catch (Throwable e) {
                    SdkComponents.getInstance().handler.logError(e, "Can\'t run a pre-cache campaign with a timer");
                }
            }
            ++requestCount;
            Logger.logInfoWithTag("CampaignAlarmReceiver", "countOfRequests: " + requestCount);
        }
    }
}

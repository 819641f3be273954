/*
 * Downloads the creative's video into dir with its hash as the file name, then adds the outcome to
 * the shared results set; any thrown error is logged and counted as false.
 */
package ly.persona.sdk.campaign;

import java.io.File;
import java.util.Set;

import ly.persona.sdk.util.FileUtils;

public final class VideoFileTask implements Runnable {

    public final CampaignResponse.Creative campaign;
    public final File dir;
    public final Set results;

    public VideoFileTask(CampaignResponse.Creative campaign, File dir, Set results) {
        this.campaign = campaign;
        this.dir = dir;
        this.results = results;
    }

    @Override
    public void run() {
        boolean isSuccess;
        try {
            isSuccess = FileUtils.downloadTo(campaign.videoUrl, dir, campaign.hash);
        } catch (Throwable throwable) {
            SdkComponents.getInstance().handler.logError(throwable, "Download video is failed");
            isSuccess = false;
        }
        results.add(isSuccess);
    }

}

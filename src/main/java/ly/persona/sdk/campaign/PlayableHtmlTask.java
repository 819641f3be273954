/*
 * Wraps the HTML fragment in html and body tags, stores it in the creative's tag, writes it to
 * index.html in dir, and adds the write result to the shared results set.
 */
package ly.persona.sdk.campaign;

import java.io.File;
import java.util.Set;

import ly.persona.sdk.util.FileUtils;

public final class PlayableHtmlTask implements Runnable {

    public final String htmlBody;
    public final CampaignResponse.Creative campaign;
    public final File dir;
    public final Set results;

    public PlayableHtmlTask(String htmlBody,
                     CampaignResponse.Creative campaign,
                     File dir,
                     Set results) {
        this.htmlBody = htmlBody;
        this.campaign = campaign;
        this.dir = dir;
        this.results = results;
    }

    @Override
    public void run() {
        // Nothing here is caught, so a thrown error leaves results unchanged.
        campaign.tag = "<html><body>" + htmlBody + "</body></html>";
        boolean isSuccess = FileUtils.writeFile(campaign.tag, dir, "index.html");
        results.add(isSuccess);
    }

}

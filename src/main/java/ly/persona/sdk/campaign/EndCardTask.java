/*
 * Builds the end card page for a video creative inside that creative's directory and reports the
 * outcome into a results set shared with the other download tasks. It fetches the first end card
 * template, downloads the creative's custom image and each asset of the template, and replaces
 * their URLs in the page with local file URLs. Then it writes the page as index.html.
 */
package ly.persona.sdk.campaign;

import android.text.TextUtils;

import java.io.File;
import java.util.Set;
import java.util.regex.Pattern;

import ly.persona.sdk.campaign.CampaignResponse.Creative;
import ly.persona.sdk.campaign.CampaignResponse.TemplateAsset;
import ly.persona.sdk.util.FileUtils;

public final class EndCardTask implements Runnable
{
    public final Creative creative;
    /**
     * Shared with sibling tasks; adding false is how a failure becomes visible, because
     * fetchCampaigns counts distinct values in the set.
     */
    public final Set results;
    public final File dir;

    public EndCardTask(Creative creative, File dir, Set results)
    {
        super();
        this.creative = creative;
        this.dir = dir;
        this.results = results;
    }
    @Override
    public void run()
    {
        try
        {
            TemplateAsset templ = null;
            if (creative.endCards != null && !creative.endCards.isEmpty())
            {
                templ = creative.endCards.get(0);
            }
            // Without an end card the task adds nothing and so is not counted as a failure.
            if (templ == null) return;
            String html = SdkComponents.getInstance().handler.fetchHtml(templ.url);
            if (FileUtils.isNotEmpty(templ.assetUrls) && !TextUtils.isEmpty(html))
            {

                boolean result;

                UrlResource customImage = new UrlResource(creative.customImage, dir);
                result = customImage.download();
                if (result)
                {
                    // The placeholder stays in the page when the custom image cannot be
                    // downloaded, and that alone does not fail the task.
                    html = html.replaceAll(Pattern.quote("{{customImage}}"), customImage.getLocalUrl());
                }

                boolean allAssets = true;
                for (String resUrl : templ.assetUrls)
                {
                    UrlResource res = new UrlResource(resUrl, dir);
                    result = res.download();
                    if (result)
                    {
                        // Pattern.quote makes characters such as dots and question marks in the
                        // URL match literally rather than as regex syntax.
                        html = html.replaceAll(Pattern.quote(resUrl), res.getLocalUrl());
                    }
                    allAssets &= result;
                }

                // Any asset that fails to download fails the end card; the custom image does not.
                results.add(allAssets && FileUtils.writeFile(html, dir, "index.html"));
            }
            else
            {
                // An empty page or a template with no asset URLs counts as a failure.
                results.add(false);
            }
        }
        catch (Throwable e)
        {
            results.add(false);
            SdkComponents.getInstance().handler.logError(e, "Download end cards is failed");
        }
    }
}

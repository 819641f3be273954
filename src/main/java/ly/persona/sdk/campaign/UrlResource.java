package ly.persona.sdk.campaign;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import ly.persona.sdk.text.StringBuilders;
import ly.persona.sdk.util.FileUtils;

public final class UrlResource
{
    public String url;
    public File baseDir;
    public String relativePath;
    public String fileName;
    /**
     * Stays false for a URL that is not http or https, because download then skips everything.
     */
    public boolean downloaded;

    public UrlResource(String url, File baseDir)
    {
        super();
        this.url = url;
        this.baseDir = baseDir;
    }

    public boolean download() throws Throwable
    {

        if (URLUtil.isNetworkUrl(this.url))
        {
            URL resUrl = new URL(this.url);
            fileName = FileUtils.fileNameFrom(url);
            String query = resUrl.getQuery();
            String fileDir = resUrl.getProtocol() + "://" + resUrl.getAuthority();
            String dirPath = url.replace(fileName, "").replace(fileDir, "");
            File resDir = new File(baseDir, dirPath);
            if (!TextUtils.isEmpty(query))
            {
                fileName = fileName.replace("?" + query, "");
            }
            // Dot segments in the URL path could otherwise place the file outside baseDir, so such
            // a resource fails without any download.
            if (!isInside(baseDir, new File(resDir, fileName)))
            {
                return false;
            }

            downloaded = FileUtils.downloadTo(url, resDir, fileName);
            // For the example above the relative path is /a/b/img.png, which getLocalUrl appends
            // to baseDir.
            relativePath = StringBuilders.create(dirPath).append(fileName).toString();
        }

        return this.downloaded;
    }

    private static boolean isInside(File baseDir, File file) throws IOException
    {
        String base = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Unlike the check in CampaignAd, baseDir itself does not count as inside; an IOException
        // here propagates out of download.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Callers use it only after download returns true, since relativePath is set only on the
     * network path.
     */
    public String getLocalUrl()
    {
        StringBuilder sb = StringBuilders.create("file://");
        sb.append(this.baseDir);
        sb.append(relativePath);
        return sb.toString();
    }
}

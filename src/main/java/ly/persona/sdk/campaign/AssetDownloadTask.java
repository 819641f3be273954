package ly.persona.sdk.campaign;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Set;

import ly.persona.sdk.util.FileUtils;

public final class AssetDownloadTask implements Runnable {

    public final String url;
    public final File dir;
    public final CampaignResponse.Creative campaign;
    public final Set results;

    public AssetDownloadTask(String url,
                      File dir,
                      CampaignResponse.Creative campaign,
                      Set results) {
        this.url = url;
        this.dir = dir;
        this.campaign = campaign;
        this.results = results;
    }

    @Override
    public void run() {
        try {
            String url = this.url;
            File targetDir = this.dir;
            String baseUrl = campaign.baseUrl;
            url = URLDecoder.decode(url, "UTF-8");
            final URL uri = new URL(url);
            String fName = FileUtils.fileNameFrom(url);
            String query = uri.getQuery();
            String rootUrl = uri.getProtocol() + "://" + uri.getHost();
            if (TextUtils.isEmpty(baseUrl) || !url.contains(baseUrl)) {
                baseUrl = rootUrl;
            }
            String relPath = url.replace(fName, "").replace(baseUrl, "");
            targetDir = new File(targetDir, relPath);
            if (!TextUtils.isEmpty(query)) fName = fName.replace("?" + query, "");
            if (!isInside(this.dir, new File(targetDir, fName))) {
                throw new IOException("Asset path outside of target folder: " + url);
            }
            boolean isSuccess = FileUtils.downloadTo(url, targetDir, fName);
            results.add(isSuccess);
        } catch (Throwable throwable) {
            SdkComponents.getInstance().handler.logError(throwable, "Download playable file is failed");
        }
    }

    private static boolean isInside(File base, File child) throws IOException {
        String basePath = base.getCanonicalPath();
        String childPath = child.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return childPath.equals(basePath) || childPath.startsWith(prefix);
    }

}

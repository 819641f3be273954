/*
 * Downloads the creative's zippedUrl into targetDir under its file name, unzips it there, and adds
 * one outcome to the shared results set. The name, with any query removed, must resolve inside
 * targetDir, or the task fails before downloading. A failed unzip turns a successful download into
 * false; any other error is logged and recorded as false.
 */
package ly.persona.sdk.campaign;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Set;

import ly.persona.sdk.util.FileUtils;

public final class PlayableZipTask implements Runnable {

    public final CampaignResponse.Creative campaign;
    public final File targetDir;
    public final Set results;

    public PlayableZipTask(CampaignResponse.Creative campaign, File targetDir, Set results) {
        this.campaign = campaign;
        this.targetDir = targetDir;
        this.results = results;
    }

    @Override
    public void run() {
        boolean isSuccess;
        try {
            String url = campaign.zippedUrl;
            File targetDir = this.targetDir;
            // The decoded URL is used both for the file name and for the download request.
            url = URLDecoder.decode(url, "UTF-8");
            final URL uri = new URL(url);
            String relPath;
            String fName = FileUtils.fileNameFrom(url);
            String query = uri.getQuery();
            // If the name ends with ?v=2 and the query is v=2, a.zip?v=2 becomes a.zip.
            if (!TextUtils.isEmpty(query)) relPath = fName.replace("?" + query, "");
            else relPath = fName;
            if (!isInside(targetDir, new File(targetDir, relPath))) {
                throw new IOException("Asset path outside of target folder: " + url);
            }
            isSuccess = FileUtils.downloadTo(url, targetDir, relPath);
            if (isSuccess) {
                try {
                    final File zipFile = new File(targetDir, relPath);
                    // Extracts into targetDir itself, so the archive's entries land beside the
                    // downloaded zip.
                    FileUtils.unzip(zipFile.getAbsolutePath(), targetDir.getAbsolutePath());
                } catch (Throwable all) {
                    all.printStackTrace();
                    isSuccess = false;
                }
            }
            results.add(isSuccess);
        } catch (Throwable throwable) {
            SdkComponents.getInstance().handler.logError(throwable, "Download playable file is failed");
            results.add(false);
        }
    }

    /**
     * True when child is base or lies under it; the added separator stops a sibling folder whose
     * name extends base's from matching.
     */
    private static boolean isInside(File base, File child) throws IOException {
        String basePath = base.getCanonicalPath();
        String childPath = child.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return childPath.equals(basePath) || childPath.startsWith(prefix);
    }

}

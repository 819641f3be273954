/*
 * Base for ad caches that share one preferences file per app and download ad assets into local
 * files named after their URL. Subclasses build a target file with cacheFileName, fill it through
 * cacheUrl and record metadata through getPrefs.
 */
package com.seldara.android.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.URLUtil;

import com.seldara.android.internal.FileUtils;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.network.ApiClient;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.ByteString;
import retrofit2.Response;

public abstract class BaseAdCache {
    private final ApiClient service;
    public final Context context;
    private final String prefsName;

    public BaseAdCache(Context context, ApiClient service, String prefsName) {
        this.context = context.getApplicationContext();
        this.service = service;
        this.prefsName = prefsName;
    }

    /**
     * The guessed file name gets the SHA-256 of the whole URL as an unpadded URL-safe Base64
     * prefix. Different URLs ending in the same name therefore map to different files, a long URL
     * still gives a name within the file system's limit, and the prefix contains no '/' or '+'.
     */
    public static String cacheFileName(String url) {
        String desiredFileName = URLUtil.guessFileName(url,
                null, null);
        String start = Base64.encodeToString(ByteString.encodeUtf8(url).sha256().toByteArray(),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);

        return start + "_" + desiredFileName;
    }

    public SharedPreferences getPrefs() {
        // beforeDiskAccess runs before every preferences lookup, since getSharedPreferences can
        // touch the disk.
        FileUtils.beforeDiskAccess();
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean cacheUrl(String src,
                               File f) {
        // An existing file is taken as already cached, so no request is made and the result is
        // true.
        if (!f.exists()) {
            Response<ResponseBody> resp = null;
            try {
                // An IOException leaves resp null, and the else branch below then reports a failed
                // fetch.
                resp = service.getService().downloadUrlStreaming(src).execute();
            } catch (IOException e) {
                Logger.logError("Could not fetch " + src, e);
            }
            if (resp != null && resp.isSuccessful()) {
                BufferedSource body = resp.body().source();
                try {
                    FileUtils.writeToFile(body, f);
                } catch (IOException e) {
                    Logger.logError("Could not cache url " + src, e);
                    return false;
                } finally {
                    // The source is closed whether the write succeeds or throws.
                    FileUtils.closeQuietly(body);
                }
            } else {
                // Reached both after a network error and after a non-successful HTTP status.
                Logger.logError("Could not fetch " + src);
                return false;
            }
        }
        return true;
    }
}

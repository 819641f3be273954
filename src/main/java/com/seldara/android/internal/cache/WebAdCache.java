/*
 * Caches a single web ad by downloading the file at the request URL into web-ad-cache and saving
 * the resulting WebAdData to preferences under an app-specific key, together with a timestamp.
 * isFresh checks that timestamp against a 30-minute TTL. getCachedAd falls back to the saved copy
 * while nothing is held in memory.
 */
package com.seldara.android.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldara.android.internal.FileUtils;
import com.seldara.android.internal.data.WebAdData;
import com.seldara.android.internal.data.WebAdRequest;
import com.seldara.android.internal.network.ApiClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public final class WebAdCache extends BaseAdCache {
    private static final long TTL_MS = TimeUnit.MINUTES.toMillis(30);

    private final String webAdKey;
    private final String timestampKey;
    private WebAdData cachedAd;

    public WebAdCache(Context context, ApiClient service, String appId) {
        super(context, service, appId);

        this.webAdKey = appId + "_web_view_ad";
        this.timestampKey = appId + "_web_view_timestamp";
    }

    public WebAdData cacheAd(WebAdRequest adRequest) {
        WebAdData result = null;

        String name = cacheFileName(adRequest.url);
        File ad = new File(FileUtils.getCacheDir(context, "web-ad-cache"), name);
        // If the download fails, result stays null, so neither preferences nor the in-memory ad
        // change and null is returned.
        boolean adCached = cacheUrl(adRequest.url, ad);

        if (adCached) {
            result = new WebAdData(adRequest, ad);
        }

        if (result != null) {
            SharedPreferences prefs = getPrefs();
            result.save(prefs, webAdKey);
            cachedAd = result;

            prefs.edit().putLong(timestampKey, System.currentTimeMillis()).apply();
        }

        return result;
    }

    public boolean isFresh() {
        SharedPreferences prefs = getPrefs();
        long cacheTime = prefs.getLong(timestampKey, 0);

        // With no stored timestamp the default 0 makes this false. For an ad saved at time t, the
        // check is true at t plus 29 minutes and false from t plus 30 minutes.
        return cacheTime + TTL_MS > System.currentTimeMillis();
    }

    public WebAdData getCachedAd() {
        if (cachedAd == null) {
            cachedAd = WebAdData.load(getPrefs(), webAdKey);
        }

        return cachedAd;
    }
}

package com.seldara.android.internal.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldara.android.internal.FileUtils;
import com.seldara.android.internal.data.AdRequest;
import com.seldara.android.internal.data.NativeAdData;
import com.seldara.android.internal.data.VideoMode;
import com.seldara.android.internal.network.ApiClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the newest ad and the one before it, both in memory and in preferences. When a third ad
 * arrives, the oldest one's files are deleted unless the new ad or the kept one uses them.
 */
public final class NativeAdCache extends BaseAdCache {
    private static final long TTL_MS = TimeUnit.MINUTES.toMillis(30);

    private final String adKey;
    private final String previousAdKey;
    private final String timestampKey;

    private NativeAdData cachedAd;
    private NativeAdData previousAd;

    public NativeAdCache(Context context, ApiClient service, String appId) {
        super(context, service, appId);

        this.adKey = appId + "_ad";
        this.previousAdKey = appId + "_old_ad";
        this.timestampKey = appId + "_timestamp";
    }

    // cache assets locally and return paths to them
    public NativeAdData cacheAd(AdRequest adRequest) {
        NativeAdData result = null;

        // assets that are not needed get an empty path
        File ad = new File("");
        File vast = new File("");
        File video = new File("");

        // Each later download runs only if the earlier ones succeeded. Any failure leaves result
        // null and both stored ads unchanged, though files already downloaded stay on disk.
        boolean adCached = true;
        if (adRequest.videoMode != VideoMode.NO_VIDEO) {
            String name = cacheFileName(adRequest.adUrl);
            ad = new File(FileUtils.getCacheDir(context, "native-ad-cache"), name);
            adCached = cacheUrl(adRequest.adUrl, ad);
        }

        if (adCached) {
            boolean vastCached = true;
            if (adRequest.hasVast()) {
                String name = cacheFileName(adRequest.vastUrl);
                vast = new File(FileUtils.getCacheDir(context, "native-ad-cache"), name);
                vastCached = cacheUrl(adRequest.vastUrl, vast);
            }

            if (vastCached) {
                boolean videoCached = true;
                if (adRequest.hasVideo()) {
                    String name = cacheFileName(adRequest.videoUrl);
                    video = new File(FileUtils.getCacheDir(context, "native-ad-cache"), name);

                    videoCached = cacheUrl(adRequest.videoUrl, video);
                }

                if (videoCached) {
                    result = new NativeAdData(adRequest, ad, vast, video);
                }
            }
        }

        if (result != null) {
            SharedPreferences prefs = getPrefs();
            result.save(prefs, adKey);

            // The ad two steps back is removed before the shift. Its files are kept when the new
            // ad or the one kept as previous shares them, for example the same URL giving the
            // same cache file name.
            if (previousAd != null) {
                if (!previousAd.sharesFilesWith(result)
                        && (cachedAd == null || !previousAd.sharesFilesWith(cachedAd))) previousAd.deleteFiles();

                getPrefs().edit().remove(previousAdKey).apply();
            }

            previousAd = cachedAd;
            if (previousAd != null) previousAd.save(getPrefs(), previousAdKey);

            cachedAd = result;

            // Written only after a successful cache, so a failed attempt never renews freshness.
            prefs.edit().putLong(timestampKey, System.currentTimeMillis()).apply();
        }

        return result;
    }

    /**
     * True for 30 minutes after the last successful cacheAd. With no stored timestamp the default
     * 0 makes it false.
     */
    public boolean isFresh() {
        SharedPreferences prefs = getPrefs();
        long cacheTime = prefs.getLong(timestampKey, 0);

        return cacheTime + TTL_MS > System.currentTimeMillis();
    }

    /**
     * Restores both slots from preferences. This lets a previous ad from an earlier run be known
     * before the next cacheAd shifts it out and deletes its files.
     */
    public NativeAdData getCachedAd() {
        if (cachedAd == null) {
            cachedAd = NativeAdData.load(getPrefs(), adKey);
        }
        if (previousAd == null) {
            previousAd = NativeAdData.load(getPrefs(), previousAdKey);
        }

        return cachedAd;
    }
}

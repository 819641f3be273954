/*
 * Records a cached native ad's request and its three file paths, saved to and restored from
 * preferences as JSON through Data. An empty path marks a file the ad lacks, and sharesFilesWith
 * and deleteFiles both skip it.
 */
package com.seldara.android.internal.data;

import android.content.SharedPreferences;

import java.io.File;

/** A cached native ad: its request and the paths of its files, empty for files it doesn't have. */
public final class NativeAdData {
    public final AdRequest request;
    public final String adPath;
    public final String vastPath;
    public final String videoPath;

    public NativeAdData(AdRequest request, File ad, File vast, File video) {
        this.request = request;
        adPath = ad.getPath();
        vastPath = vast.getPath();
        videoPath = video.getPath();
    }

    public void save(SharedPreferences prefs, String key) {
        Data.save(prefs, key, this);
    }

    public static NativeAdData load(SharedPreferences prefs, String key) {
        return Data.load(prefs, key, NativeAdData.class);
    }

    public boolean sharesFilesWith(NativeAdData other) {
        // Each non-empty path is compared with all three of the other ad's paths, so a match in a
        // different slot still counts.
        for (String path : new String[] {adPath, vastPath, videoPath}) {
            if (!path.isEmpty() && (path.equals(other.adPath) || path.equals(other.vastPath)
                    || path.equals(other.videoPath))) return true;
        }
        return false;
    }

    public void deleteFiles() {
        for (String path : new String[] {adPath, vastPath, videoPath}) {
            // The result of delete is not checked, so a file that cannot be removed stays without
            // notice.
            if (!path.isEmpty()) new File(path).delete();
        }
    }
}

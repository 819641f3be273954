package ly.persona.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ly.persona.sdk.campaign.SdkComponents;
import ly.persona.sdk.campaign.SdkState;

/**
 * The SDK's file, network and store helpers: the creative cache folders, downloads, index.html
 * files and the common fields sent with each report.
 */
public final class FileUtils {

    public static File videoDir() {
        return new File(SdkState.appContext.getCacheDir(), "video");
    }

    public static File htmlDir() {
        return new File(SdkState.appContext.getCacheDir(), "html");
    }

    public static boolean isNotEmpty(Collection<?> items) {
        return items != null && !items.isEmpty();
    }

    public static boolean hasEntries(SparseArray<?> items) {
        return items != null && items.size() > 0;
    }

    public static boolean hasValue(Object value) {
        return value != null;
    }

    public static String fileNameFrom(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static boolean downloadTo(String url, File dir, String name) throws Exception {
        return SdkComponents.getInstance().handler.downloadFile(new URL(url), dir, name);
    }

    public static boolean writeFile(String text, File dir, String name) {
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static String readFile(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public static void unzip(String zipPath, String destDir) throws Exception {
        File dest = new File(destDir).getCanonicalFile();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dest, entry.getName()).getCanonicalFile();
                if (!file.getPath().startsWith(dest.getPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    public static List<String> toStringList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static String connectionType() {
        ConnectivityManager cm = (ConnectivityManager) SdkState.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName().toLowerCase();
    }

    public static void putCommonFields(JSONObject body) throws Exception {
        body.put("appKey", SdkState.config.appKey);
        body.put("bundleId", SdkState.appContext.getPackageName());
        body.put("os", "android");
        body.put("osVersion", Build.VERSION.RELEASE);
        body.put("deviceModel", Build.MODEL);
    }

    public static boolean isPlayStoreUrl(String url) {
        return url != null && (url.startsWith("market://") || url.contains("play.google.com/store/apps"));
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openPlayStore(Context context, String appId) {
        openUrl(context, "market://details?id=" + appId);
    }
}

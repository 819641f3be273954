/*
 * Provides static helpers for the SDK core. They check text for blankness, treating
 * whitespace-only text as empty, and trim app ids. They also check the API level, move every entry
 * of one preferences file into another and then empty the first, delete a file tree, and hash text
 * to hex SHA-1.
 */
package sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

/**
 * Small string, preference and file helpers shared by the SDK core.
 */
public final class StringUtils {

    /**
     * "   " counts as empty because the value is trimmed first.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Both null and a map with no entries give false.
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * Null stays null; " 123 " becomes "123".
     */
    public static String normalizeAppId(String appId) {
        return appId == null ? null : appId.trim();
    }

    public static boolean isApiLevelAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    /**
     * Copies every entry of the preferences file {@code from} into {@code to}, then empties
     * {@code from}.
     */
    @SuppressWarnings("unchecked")
    public static void migratePrefs(Context context, String from, String to) {
        SharedPreferences old = context.getSharedPreferences(from, Context.MODE_PRIVATE);
        Map<String, ?> entries = old.getAll();
        // An empty source writes nothing and clears nothing.
        if (entries.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(to, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Set) {
                // The cast assumes a string set, the only set type SharedPreferences stores.
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        // The copy is committed synchronously before the source is cleared, so the entries are
        // written before the old file is emptied.
        editor.commit();
        old.edit().clear().commit();
    }

    public static void deleteRecursively(File file) {
        // listFiles returns null for a plain file, which ends the recursion. A directory's
        // children go first because only an empty directory can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * @return the lower-case hex SHA-1 of the text, or "nosha1" when the digest is not available.
     */
    public static String sha1(String text) {
        try {
            // A SHA-1 digest is 20 bytes, giving 40 hex digits; "%02x" prints each byte in two
            // digits, a negative byte included (-1 becomes ff).
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return "nosha1";
        }
    }
}

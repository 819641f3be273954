package app.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the offer-wall client and its tasks.
 */
public class ResourceUtils {

    public static final String LOG_PREFIX = "Adscend-";

    /** The log tag for a class: the SDK prefix and the class name. */
    public static String withPrefix(String name) {
        // "Wall" gives the tag "Adscend-Wall".
        return LOG_PREFIX + name;
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readStream(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole stream is held in memory before decoding.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading or decoding fails.
            input.close();
        }
    }
}

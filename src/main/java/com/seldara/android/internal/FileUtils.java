package com.seldara.android.internal;

import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class FileUtils {
    private FileUtils() { }

    /**
     * Marks disk access on the main thread as a slow call, which StrictMode reports when its
     * thread policy detects slow calls.
     */
    public static void beforeDiskAccess() {
        // This only notes the call; it never blocks or throws, and off the main thread it does
        // nothing.
        if (Looper.myLooper() == Looper.getMainLooper()) StrictMode.noteSlowCall("disk access");
    }

    /**
     * Writes to a temporary file first and moves it into place, so a failed write never leaves a
     * partial file that a later cacheUrl would take as cached.
     */
    public static void writeToFile(BufferedSource source, File f) throws IOException {
        // The temporary file sits beside the target in the same directory, so renameTo stays on
        // one file system.
        File part = new File(f.getPath() + ".part");
        try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
            sink.writeAll(source);
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        // renameTo reports failure by returning false rather than throwing, hence the check.
        if (!part.renameTo(f)) throw new IOException("Could not move " + part + " to " + f);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // Only IOException is swallowed; a RuntimeException from close still propagates, and a
            // null closeable throws NullPointerException.
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // The result of mkdirs isn't checked, as it is also false when the directory already
        // exists.
        dir.mkdirs();
        return dir;
    }
}

/*
 * Provides a blocking GET helper used by the requesters and a hook to cancel one stored AsyncTask.
 * download reads the whole body into one string; cancelTask acts on whatever task the task field
 * holds.
 */
package app.wall.requests;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
    public AsyncTask task = null;

    public static String download(String urlStr) throws Exception {
        URL url = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream()));
        String line;
        StringBuffer responseStringBuffer = new StringBuffer();
        // readLine strips line terminators, so a multi-line body comes back joined without
        // newlines, e.g. "a\nb" becomes "ab".
        while ((line = reader.readLine()) != null) {
            responseStringBuffer.append(line);
        }
        reader.close();
        return responseStringBuffer.toString();
    }

    public void cancelTask() {
        // Skips the call when no task is stored or it was already cancelled; passing true lets a
        // running doInBackground be interrupted.
        if (this.task != null && !this.task.isCancelled()) {
            this.task.cancel(true);
        }
    }
}

/*
 * Streams a multipart/form-data body over one HttpURLConnection. The constructor sets the boundary
 * header, addFormField and addFilePart write parts in call order, and execute writes the closing
 * boundary and reads the answer. The first part opens the body stream, which starts the request,
 * so headers must be set before any part. Form fields are also copied into query; file parts are
 * not.
 */
package app.wall;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST. The form fields are also kept in query ("?name=value&...") so
 * that the request can be reported.
 */
public class MultipartRequest {
    private static final String LINE_FEED = "\r\n";

    public final StringBuilder query = new StringBuilder();
    /**
     * The boundary comes from the clock, such as "===1234===", and it must not appear inside any
     * part's content.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpURLConnection connection;
    private final String charset;
    private OutputStream output;
    private PrintWriter writer;

    public MultipartRequest(String requestUrl, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        // Output is enabled so the body can be written, and with output enabled HttpURLConnection
        // sends a POST.
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    // Headers go out with the first part, so they are added before it.
    public void addHeader(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        // A null value is sent, and copied into query, as an empty string.
        value = value == null ? "" : value;
        // The first field starts with ? and later ones with &, so fields a=1 and b=2 give
        // "?a=1&b=2".
        query.append(query.length() == 0 ? '?' : '&').append(Uri.encode(name)).append('=').append(Uri.encode(value));
        writer().append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(name).append('"').append(LINE_FEED)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED)
                .append(LINE_FEED).append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, String fileName, Bitmap bitmap) throws IOException {
        writer().append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append('"').append(LINE_FEED)
                .append("Content-Type: image/jpeg").append(LINE_FEED)
                .append(LINE_FEED);
        // The part headers must be flushed through the writer before the JPEG bytes go straight to
        // the raw stream; otherwise the bytes would land ahead of their headers.
        writer.flush();
        // The image is written as JPEG at quality 90, bypassing the writer because the bytes are
        // binary.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        output.flush();
        // The line break after the data ends the part before the next boundary.
        writer.append(LINE_FEED);
        writer.flush();
    }

    // Sends the request and gives the answer's lines; an answer other than 200 throws.
    public List<String> execute() throws IOException {
        // writer() opens the stream if no part has done so yet, so a request with no parts sends
        // only the closing boundary.
        writer().append("--").append(boundary).append("--").append(LINE_FEED);
        // Closing the writer also closes the body stream, and the body must be complete before the
        // response code is read.
        writer.close();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned non-OK status: " + status);
            }
            List<String> lines = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            return lines;
        } finally {
            // The connection is released whether reading succeeds or throws, including after a
            // non-200 status.
            connection.disconnect();
        }
    }

    private PrintWriter writer() throws IOException {
        if (writer == null) {
            output = connection.getOutputStream();
            // Text parts are encoded in the given charset. PrintWriter's autoflush acts only on
            // println, printf and format, not on append, so the explicit flushes are still needed.
            writer = new PrintWriter(new OutputStreamWriter(output, charset), true);
        }
        return writer;
    }
}

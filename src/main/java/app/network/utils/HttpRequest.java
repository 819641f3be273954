/*
 * Performs one GET with HttpURLConnection. send opens the connection, applies any headers and
 * 15-second timeouts, then keeps the status code, the answer headers and the whole body as UTF-8
 * text. Callers call send first and then read code, getResult or getHeader. Before send, result is
 * null and the header map is empty.
 */
package app.network.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A GET request over HttpURLConnection; it keeps the status code, the body and the headers of the
 * answer.
 */
public final class HttpRequest implements NetworkCall<HttpRequest, String> {

    public final String url;
    public Map<String, String> headers;
    public int code;
    public String result;
    public Map<String, List<String>> responseHeaders = Collections.emptyMap();

    public HttpRequest(String url) {
        this.url = url;
    }

    @Override
    public HttpRequest setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public HttpRequest send() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            code = connection.getResponseCode();
            responseHeaders = connection.getHeaderFields();
            // For codes of 400 and above the body comes from the error stream, because
            // getInputStream throws for them. A 404 page therefore still ends up in result.
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST
                    ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can return null when there is no body, and then result is set to
            // empty text rather than null.
            result = in == null ? "" : read(in);
        } finally {
            // disconnect runs even when reading throws. The IOException then reaches the caller,
            // and code may already be set.
            connection.disconnect();
        }
        return this;
    }

    @Override
    public String getResult() {
        return result;
    }

    /** @return the first value of the named answer header, whatever its case, or null. */
    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            // Names are matched without regard to case. The null key that holds the status line
            // never matches, because equalsIgnoreCase(null) is false.
            if (name.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected in full before they are decoded, so a multibyte character
            // split across reads is still decoded whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

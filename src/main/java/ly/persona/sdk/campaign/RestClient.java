/*
 * Runs one blocking HTTP call for a RestRequest through HttpURLConnection and returns the status
 * and body as a Response. openConnection builds the URL from the base, path and query, sets
 * headers, method and timeouts, writes any body and connects. execute reads the reply, from the
 * error stream for codes of 400 and above, and logs both directions. Failures are logged, not
 * thrown.
 */
package ly.persona.sdk.campaign;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class RestClient
{
    /**
     * Its fields keep their defaults, status 0 and a null body, when the call throws before the
     * reply is fully read.
     */
    public static class Response
    {
        public int statusCode;
        public String body;

    }

    /**
     * Callers cannot tell a network error from an empty reply except by the status code of 0.
     */
    public final Response execute(RestRequest request)
    {
        Response response = new Response();
        HttpURLConnection urlConnection = null;
        try
        {

            if (!TextUtils.isEmpty(request.body))
            {
                Logger.info("RestClient", request.tag + " ---> " + request.body);
            }

            urlConnection = openConnection(request);
            int responseCode = urlConnection.getResponseCode();

            InputStream in;

            // Any code of 201 or above is logged as an error, but only codes of 400 and above are
            // read from the error stream, which is null for an answer without a body.
            if (responseCode >= 201)
            {
                in = responseCode >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
                if (in == null)
                {
                    in = new ByteArrayInputStream(new byte[0]);
                }

                Logger.warn("RestClient", request.tag + " error " + " code: " + responseCode);
            }
            else
            {
                in = urlConnection.getInputStream();
                Logger.info("RestClient", request.tag + " code: " + responseCode);
            }

            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuffer total = new StringBuffer();
            // The reply is read in 8 KB chunks until read returns -1, then the reader, stream and
            // connection are closed.
            char[] buff = new char[8 * 1024];
            int len;
            while ((len = r.read(buff)) >= 0)
            {
                // Read in blocks rather than lines, so the body keeps its line breaks.
                total.append(buff, 0, len);
            }
            r.close();
            in.close();
            urlConnection.disconnect();

            String body = total.toString();
            if (!TextUtils.isEmpty(body))
            {
                Logger.info("RestClient", request.tag + " <--- " + body);
            }

            response.body = body;
            // Status and body are assigned only after the whole body has been read, so a read
            // failure leaves both at their defaults.
            response.statusCode = responseCode;
        }
        catch (Throwable e)
        {
            // Any throwable, including a timeout or an invalid URL, is logged with the request tag
            // and swallowed.
            Logger.error("RestClient", request.tag + " Connection exception: ", e);
        }
        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }

        return response;
    }

    public HttpURLConnection openConnection(RestRequest request) throws Exception
    {
        // For example, a base URL, the path /campaigns and the query from buildQuery are joined in
        // that order with no separator added.
        String url = request.baseUrl + request.path + request.buildQuery();
        Logger.info("RestClient", request.tag + " " + request.method + " " + url);
        URL resource = new URL(url);
        final HttpURLConnection conn;
        // The URL scheme decides the connection class, so only an https URL is cast to it.
        if (url.startsWith("https:"))
        {
            conn = (HttpsURLConnection) resource.openConnection();
        }
        else
        {
            conn = (HttpURLConnection) resource.openConnection();
        }
        // Both the connect and read timeouts are 15 seconds.
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        if (request.headers != null)
        {
            for (String key : request.headers.keySet())
            {
                String value = request.headers.get(key);
                // Each header is also logged with its value under the request tag.
                conn.setRequestProperty(key, value);
                Logger.info(request.tag, key + " : " + value);
            }
        }
        if (!TextUtils.isEmpty(request.method))
        {
            conn.setRequestMethod(request.method);
        }
        conn.setDoInput(true);

        // Output is enabled for every method except GET, and for any request with no method set.
        if (!TextUtils.isEmpty(request.method) && !request.method.equalsIgnoreCase("GET"))
        {
            conn.setDoOutput(true);
        }

        if (!TextUtils.isEmpty(request.body))
        {
            // The body is encoded as UTF-8 and written before connect is called; opening the
            // output stream already starts the connection.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(request.body);
            writer.flush();
            writer.close();
            os.close();
        }
        conn.connect();

        return conn;
    }

}

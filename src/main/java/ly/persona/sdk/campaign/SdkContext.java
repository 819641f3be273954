/*
 * Holds the key sent with each request and a lazily created RestClient, and performs the SDK's
 * server calls: init, impression start, click and finish, the reward check, page fetches and
 * resumable file downloads. Each API request is built with headers from apiKey and executed on the
 * calling thread. Its result goes to handleResponse, which queues an error report for status 201
 * or above. Exceptions are caught and passed to logError, which reports them in the background, so
 * the request methods return null or false instead of throwing. doInit must succeed first, because
 * it swaps apiKey for the token the later calls carry.
 */
package ly.persona.sdk.campaign;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ads.sdk.campaign.support.AsyncExecutor;
import ads.campaign.util.QueryParams;
import ly.persona.sdk.util.FileUtils;

public final class SdkContext {
    /**
     * Starts as null. doInit replaces it with the token from a successful init, and every header
     * built after that uses the new value.
     */
    public String apiKey = null;
    public RestClient httpClient;

    /**
     * False for a null context, when there is no active network, or when that network is not
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            return activeNetwork != null &&
                    activeNetwork.isConnected();
        }
        return false;
    }

    /**
     * Created on first use and reused for every later request.
     */
    public final RestClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new RestClient();
        }

        return httpClient;
    }

    /**
     * Sends the app key and the common fields; the answer's token authorises the later calls.
     */
    public InitResponse doInit() {
        // Stays null unless the server answers 200.
        InitResponse response = null;
        try {
            RestRequest request = new RestRequest("POST", "/init");
            request.baseUrl = Environment.PROD.url;
            request.buildHeaders(apiKey);
            request.tag = "INIT";
            JSONObject body = new JSONObject();
            FileUtils.putCommonFields(body);
            request.body = body.toString();
            RestClient.Response httpResponse = getHttpClient().execute(request);
            // The response is reported before the status check, so a failing init goes to the
            // error report as well as returning null.
            handleResponse(ApiResponse.fromResponse(httpResponse), request);
            if (httpResponse.statusCode == 200) {
                response = InitResponse.parse(httpResponse.body);
                // From here on, headers carry the token instead of the previous key.
                apiKey = response.token;
            }
        } catch (Throwable t) {
            logError(t, "Init failed");
        }
        return response;
    }

    public ApiResponse postImpressionStarted(String impressionId) {
        ApiResponse response = null;
        // No request is made for an empty id; null is returned, the same as for a failure.
        if (TextUtils.isEmpty(impressionId)) {
            return null;
        }
        try {
            RestRequest request = new RestRequest("POST", "/impressions/%s", impressionId);
            request.baseUrl = Environment.PROD.url;
            request.buildHeaders(apiKey);
            request.tag = "IMPRESSIONS_STARTED";
            RestClient.Response httpResponse = getHttpClient().execute(request);
            response = ApiResponse.fromResponse(httpResponse);

            handleResponse(response, request);
        } catch (Throwable t) {
            logError(t, "Post of impression started failed");
        }

        return response;
    }

    public ApiResponse postImpressionClick(String campaignId, String impressionId, QueryParams<String, Object> queryParams) {
        ApiResponse response = null;
        if (TextUtils.isEmpty(impressionId)) {
            return null;
        }

        try {
            RestRequest request = new RestRequest("POST", "/impressions/%s/click", impressionId);
            request.baseUrl = Environment.PROD.url;
            request.buildHeaders(apiKey);

            // Appends campaignId to the caller's queryParams, so the passed object is changed; for
            // example, campaign c1 adds campaignId=c1 to the request's URL parameters.
            if (!TextUtils.isEmpty(campaignId)) {
                QueryParams idParam = new QueryParams();
                idParam.entries.add(idParam.new QueryParam("campaignId", campaignId));
                if (idParam.entries != null && !idParam.entries.isEmpty()) {
                    queryParams.entries.addAll(idParam.entries);
                }
            }

            request.urlParams = queryParams;
            request.tag = "IMPRESSIONS_CLICK";
            RestClient.Response httpResponse = getHttpClient().execute(request);
            response = ApiResponse.fromResponse(httpResponse);

            handleResponse(response, request);
        } catch (Throwable t) {
            logError(t, "Post of impression click failed");
        }

        return response;
    }

    public void logError(final Throwable throwable, final String desc) {
        // The work is queued on AsyncExecutor so that callers never wait on the error post.
        AsyncExecutor.execute(new AsyncExecutor.Task("postErrorAsync", 0, "") {
            @Override
            public void perform() {
                // A null throwable is dropped without logging.
                if (throwable == null) {
                    return;
                }
                Logger.logException("RestClient", throwable);
                try {
                    // The local log is always written, but the server post is sent only when a
                    // network is connected.
                    if (isNetworkAvailable(SdkState.appContext)) {
                        RestRequest request = buildErrorRequest();
                        JSONObject body = new JSONObject();
                        try {
                            FileUtils.putCommonFields(body);
                            body.put("exception", throwable.toString());
                            body.put("log", Log.getStackTraceString(throwable));
                            body.put("description", desc);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        request.body = body.toString();
                        getHttpClient().execute(request);
                    }
                } catch (Throwable t) {
                    Logger.logException("RestClient", t);
                }
            }
        });
    }

    /**
     * Downloads url into directory/name, resuming a partial file with a Range request. Returns
     * true when the file is already complete or the stream was read to its end. Returns false on a
     * bad status, an interrupt or any exception.
     */
    public boolean downloadFile(URL url, File directory, String name) {
        Logger.logInfoMessage("Starting file downloading...");
        InputStream in;
        HttpURLConnection urlConnection = null;
        FileOutputStream out = null;
        try {

            if (!directory.exists()) {
                Logger.logInfoMessage("check folder");
                // mkdirs also returns false when the folder already exists, so only a folder that
                // is still missing aborts the download.
                if (!directory.mkdirs()) {
                    Logger.logInfoMessage("Can't create cache directory. File: " + directory + "\nexists: " + directory.exists());
                    if (!directory.exists()) {
                        return false;
                    }
                }
            }

            Objects.requireNonNull(getHttpClient());
            urlConnection = (HttpURLConnection) url.openConnection();
            // The read timeout is two minutes and the connect timeout is 15 seconds.
            urlConnection.setReadTimeout((int) TimeUnit.MINUTES.toMillis(2));
            urlConnection.setConnectTimeout(15000);

            File file = new File(directory, name);
            long downloaded;
            if (file.exists()) {
                downloaded = file.length();

                long size = urlConnection.getContentLength();
                Logger.logInfoMessage("Downloaded: " + downloaded + "    Size: " + size);
                // A size of -1 (no content length) does not show the file complete.
                if (size >= 0 && downloaded >= size) {
                    Logger.logInfoMessage("Wiping file");
                    urlConnection.disconnect();
                    return true;
                }
                try {
                    // Asks the server for the bytes from the current length onward; a 400-byte
                    // file, for example, sends Range bytes=400-.
                    urlConnection.setRequestProperty("Range", "bytes=" + file.length() + "-");
                    Logger.logInfoMessage("Resuming from :" + file.length());
                } catch (Throwable t) {
                    // If the header cannot be set, the partial file is deleted.
                    file.delete();
                }
            } else {
                downloaded = 0;
            }

            int responseCode = urlConnection.getResponseCode();
            // Only 200 and 206 Partial Content are accepted. Any other status is reported with the
            // file's URL as the base URL, and the download ends with false.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                Logger.logInfoMessage("Server returned HTTP " + responseCode + " " + urlConnection.getResponseMessage());
                ApiResponse response = new ApiResponse("error", urlConnection.getResponseMessage(), responseCode);
                RestRequest request = new RestRequest();
                request.baseUrl = url.toString();
                handleResponse(response, request);
                urlConnection.disconnect();
                return false;
            }

            int contentLength = urlConnection.getContentLength();

            // For a resumed 206 reply the content length covers only the remaining bytes, so
            // adding what is already on disk gives the full size, e.g. 600 + 400 = 1000. This
            // total is only logged.
            long totalLength = contentLength + downloaded;

            Logger.logInfoMessage("Total Length" + (float) totalLength);

            urlConnection.connect();
            in = urlConnection.getInputStream();

            // A fresh download truncates the file; a resumed one appends to the bytes already
            // there.
            if (downloaded == 0) {
                out = new FileOutputStream(file);
            } else {
                out = new FileOutputStream(file, true);
            }
            byte[] buff = new byte[8 * 1024];
            int len;
            boolean interrupted = false;
            while ((len = in.read(buff)) >= 0) {
                // Thread.interrupted also clears the interrupt flag. An interrupt stops the copy,
                // keeps the partial file for a later resume and makes the method return false.
                if (!Thread.interrupted()) {
                    out.write(buff, 0, len);
                } else {
                    if (Logger.logcatEnabled) {
                        Log.w("AdSdk", "Caching interrupted.");
                    }
                    if (Logger.storeEnabled) {
                        Logger.storeMessage("AdSdk", "Caching interrupted.", false);
                    }
                    interrupted = true;
                    break;
                }
            }

            in.close();
            out.close();
            urlConnection.disconnect();

            Logger.logInfoMessage("Downloading finished: " + file.getPath());

            return !interrupted;
        } catch (Throwable t) {
            logError(t, "Caching file is failed");
        } finally {
            // Closing and disconnecting again here covers the exception path; on success both were
            // already done.
            try {
                if (out != null) out.close();
            } catch (Throwable ignored) {
            }
            if (urlConnection != null) urlConnection.disconnect();
        }
        return false;
    }

    public ApiResponse postImpressionFinished(String impressionId) {
        ApiResponse response = null;
        if (TextUtils.isEmpty(impressionId)) {
            return null;
        }
        try {
            RestRequest request = new RestRequest("POST", "/impressions/%s/finished", impressionId);
            request.baseUrl = Environment.PROD.url;
            request.buildHeaders(apiKey);
            request.tag = "IMPRESSIONS_FINISHED";

            RestClient.Response httpResponse = getHttpClient().execute(request);
            response = ApiResponse.fromResponse(httpResponse);
            handleResponse(response, request);
        } catch (Throwable t) {
            logError(t, "Post of impression finished failed");
        }

        return response;
    }

    /**
     * Any status of 201 or above counts as an error, so 201, 204 and 206 are reported too; for
     * example, 200 queues nothing, while 404 queues a ServerErrorReportTask. A null response is
     * ignored.
     */
    public final void handleResponse(ApiResponse response, RestRequest request) {
        if (response != null && response.code >= 201) {
            AsyncExecutor.execute(new ServerErrorReportTask(this, "postErrorAsync", 0, "", response, request));
        }
    }

    /**
     * Error posts carry the current apiKey, like every other request.
     */
    public final RestRequest buildErrorRequest() {
        RestRequest request = new RestRequest("POST", "/logError");
        request.baseUrl = Environment.PROD.url;
        request.buildHeaders(apiKey);
        request.tag = "LOG_ERROR";
        return request;
    }

    /**
     * An empty id returns false without sending a request.
     */
    public boolean canReward(String campaignId) {
        if (TextUtils.isEmpty(campaignId)) {
            return false;
        }
        boolean result = false;
        try {
            RestRequest request = new RestRequest("GET", "/canReward/%s", campaignId);
            request.baseUrl = Environment.PROD.url;
            request.buildHeaders(apiKey);
            request.tag = "CAN_REWARD";
            RestClient.Response response = getHttpClient().execute(request);
            // Boolean.valueOf is true only for the text true, in any letter case. A body of 1, an
            // empty body or null gives false, as does a failed request.
            result = Boolean.valueOf(response.body);
        } catch (Throwable t) {
            logError(t, "Check CanReward of campaign failed");
        }
        return result;
    }

    /**
     * Returns the response body as text, even when the status is 201 or higher, in which case it
     * is also reported. Returns null for an empty url or after an exception.
     */
    public String fetchHtml(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String response = null;
        try {
            RestRequest request = new RestRequest();

            // The whole url goes into path, with an empty base URL.
            request.baseUrl = "";
            request.path = url;
            request.buildHeaders(apiKey);
            request.tag = "END_CARD";

            RestClient.Response httpResponse = getHttpClient().execute(request);
            response = httpResponse.body;

            if (httpResponse.statusCode >= 201) {
                ApiResponse r = new ApiResponse();
                try {
                    r.error = response;
                    r.code = httpResponse.statusCode;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                handleResponse(r, request);
            }

        } catch (Throwable t) {
            logError(t, "HTML downloading is failed");
        }

        return response;
    }

}

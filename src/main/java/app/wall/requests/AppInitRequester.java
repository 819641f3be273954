/*
 * Builds an app-initialisation GET URL from the app id, secret key and the placement's numeric
 * value, then downloads and checks it on a background AsyncTask. requestInit records the placement
 * on the requester, validates the credentials, builds the URL and starts an AppInitTask, returning
 * it to the caller. The task's doInBackground turns each caught outcome into an AppInitResult
 * carrying either the status string or an OTException, and onPostExecute reads that result on the
 * main thread against the callback, which it casts to ToolState. The placement field is read by
 * the task's failure tracking, so it is set before the task starts.
 */
package app.wall.requests;

import android.net.Uri;
import android.os.AsyncTask;

import app.offers.util.SdkConfig;
import app.offers.util.SdkUtils;
import app.analytics.Analytics;
import app.analytics.SdkState;
import app.analytics.ToolState;
import app.error.ErrorCode;
import app.model.types.Placement;

import com.offertoro.sdk.exception.OTException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitRequester extends HttpFetcher {
    // Response status values
    private static final String STATUS_SUCCESS = "Success";

    /**
     * Set by requestInit before the task runs; the task's JSON failure report reads it through the
     * outer instance.
     */
    public Placement placement;

    public AppInitRequester() {
    }

    public AppInitTask requestInit(
            String appId,
            String secretKey,
            Placement requestSource,
            AppInitCallback callback
    ) throws OTException {
        int toolId = requestSource.value;
        this.placement = requestSource;
        // The user-id slot gets the fixed string "test"; an OTException thrown here reaches the
        // caller before any task is created.
        SdkUtils.validateConfig(secretKey, appId, "test");
        Uri.Builder builder = new Uri.Builder();
        // encodedAuthority takes the host as given, while appendQueryParameter percent-encodes
        // each value, e.g. a key containing "&" is sent as %26.
        builder.scheme("https").encodedAuthority(SdkConfig.getInstance().host)
                .appendPath("api")
                .appendPath("app_init")
                .appendQueryParameter("platform","mobile")
                .appendQueryParameter("secretkey",secretKey)
                .appendQueryParameter("appid",appId)
                .appendQueryParameter("monetization_tool", String.valueOf(toolId));
        String url = builder.build().toString();
        AppInitTask appInitTask = new AppInitTask(callback);
        // AsyncTask allows execute only once per instance and from the main thread, so each call
        // builds a new task.
        appInitTask.execute(url);
        return appInitTask;
    }

    public interface AppInitCallback {

    }

    public class AppInitTask extends AsyncTask<String, Integer, AppInitTask.AppInitResult> {
        public String url;
        public AppInitCallback callback;
        public String response;

        public class AppInitResult {
            public String status;
            public OTException error;

            public AppInitResult(String status) {
                this.status = status;
            }

            public AppInitResult(OTException error) {
                this.error = error;
            }
        }

        public AppInitTask(AppInitCallback callback) {
            this.callback = callback;
        }

        @Override
        public AppInitResult doInBackground(String... params) {
            try {
                url = params[0];
                response = HttpFetcher.download(url);
                JSONObject json = new JSONObject(response);
                // response status
                if (json.has("status") && json.getString("status").equals(STATUS_SUCCESS)) {
                    String status = json.getString("status");
                    return new AppInitResult(status);
                } else {
                    // A missing or non-"Success" status becomes error 1008 carrying the server's
                    // error_desc; the throw is caught by the OTException clause below and
                    // returned, not propagated. If error_desc is absent, getString throws
                    // JSONException instead and the result is error 1007.
                    int errorCode = 1008;
                    String errorStr = json.getString("error_desc");
                    OTException e = new OTException(errorCode, errorStr, ErrorCode.ERROR);
                    throw e;
                }
            } catch (UnknownHostException e) {
                // UnknownHostException and SocketTimeoutException are IOExceptions, so they are
                // caught ahead of the IOException clause to keep their own codes 1005 and 1006.
                String msg = "Connection failed. Please check your internet connection.";
                OTException exception = new OTException(1005, msg, ErrorCode.ERROR);
                return new AppInitResult(exception);
            } catch (SocketTimeoutException e) {
                String msg = "Connection closed due to timeout. Please check your internet connection.";
                OTException exception = new OTException(1006, msg, ErrorCode.ERROR);
                return new AppInitResult(exception);
            } catch (JSONException e) {
                // Only JSON failures are reported to Analytics, with the placement, the URL and
                // the raw body that failed to parse.
                Analytics.getInstance().trackFailure(placement, url, response);
                String msg = "Sorry, there are no offers for your location at the moment, try again later";
                OTException exception = new OTException(1007, msg, ErrorCode.ERROR);
                return new AppInitResult(exception);
            } catch (OTException e) {
                return new AppInitResult(e);
            } catch (IOException e) {
                // Any other IOException from the download, such as an HTTP error status, maps to
                // 1008 with CRITICAL severity.
                String errMsg = "Cleartext HTTP traffic not permitted. Please allow cleartext traffic.";
                OTException exception = new OTException(1008, errMsg, ErrorCode.CRITICAL);
                return new AppInitResult(exception);
            } catch (Exception e) {
                String errMsg = "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.";
                OTException exception = new OTException(1000, errMsg, ErrorCode.ERROR);
                return new AppInitResult(exception);
            }
        }

        @Override
        public void onPostExecute(AppInitResult appInitResult) {
            // A null error means doInBackground used the status constructor, i.e. the request
            // succeeded.
            OTException exception = appInitResult.error;
            if (exception == null) {
                // The callback must really be a ToolState, or this cast throws ClassCastException
                // on the main thread.
                ToolState toolState = (ToolState) callback;
                if (toolState.state == ToolState.State.INITIALIZING) {
                    SdkState.getInstance();
                }
            } else {
                ToolState toolState = (ToolState) callback;
                if (toolState.state == ToolState.State.INITIALIZING) {
                    // Only a message containing "Wrong monetization tool" sets the tool error
                    // kind, and only while the tool is still INITIALIZING.
                    if (exception.getMessage().contains("Wrong monetization tool")) {
                        SdkState.getInstance().toolError = SdkState.ToolErrorKind.MONETIZATION_TOOL_ERR;
                    } else {
                        SdkState.getInstance();
                        exception.getMessage();
                    }
                }
            }
        }
    }
}

/*
 * Posts a request/response pair and an offer id as a multipart form to an error-log endpoint
 * chosen by placement, and reads back a status field. No start method exists here: the caller sets
 * requestBody, responseBody, placement and offerId on the requester before executing a StatusTask,
 * because doInBackground reads them from the outer instance on the background thread. Each caught
 * outcome becomes a StatusResult holding either the status text or an OTException, and
 * onPostExecute logs only the error case.
 */
package app.wall.requests;

import android.os.AsyncTask;
import android.util.Log;

import app.offers.util.SdkUtils;
import app.error.ErrorCode;
import app.model.types.Placement;
import app.util.ErrorLogger;
import app.wall.MultipartRequest;

import com.offertoro.sdk.exception.OTException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusRequester extends HttpFetcher{

    /**
     * Sent as the "request" form field; must be set before a task runs.
     */
    public String requestBody;
    public String responseBody;
    public Placement placement;
    public String offerId;

    public interface StatusCallback {
    }

    public class StatusTask extends AsyncTask<Void, Void, StatusTask.StatusResult> {
        public StatusCallback callback;

        public class StatusResult {
            public OTException error;
            public String status;

            public StatusResult(String status) {
                this.status = status;
            }

            public StatusResult(OTException error) {
                this.error = error;
            }
        }

        public StatusTask(StatusCallback callback) {
            this.callback = callback;
        }

        @Override
        public StatusResult doInBackground(Void... params) {
            try {
                String endpointUrl = SdkUtils.buildErrorLogUrl(placement);

                MultipartRequest multipart = new MultipartRequest(endpointUrl, "UTF-8");
                multipart.addFormField("request", requestBody);
                multipart.addFormField("response", responseBody);
                multipart.addFormField("offer_id", offerId);

                // Blocks until the upload returns; only the first element of the list is read as
                // the reply body.
                List<String> result = multipart.execute();

                if (result.size() > 0) {
                    // This local shadows the requester's responseBody field, which holds the value
                    // that was sent, not this reply.
                    String responseBody = result.get(0);
                    JSONObject json = null;
                    String status = null;
                    if (responseBody != null) {
                        // A malformed reply is logged and leaves status null, so the result counts
                        // as a success with no status rather than as error 1007; optString returns
                        // "" when the key is absent.
                        try {
                            json = new JSONObject(responseBody);
                            status = json.optString("status");
                        } catch (Exception e) {
                            ErrorLogger.logError(e);
                        }
                    }
                    return new StatusResult(status);
                }

                // An empty result list reaches here; new Exception() has no message, so the
                // generic catch substitutes its default text with code 1010.
                throw new Exception();
            } catch (UnknownHostException e) {
                OTException exception = new OTException(1005, "Connection failed. Please check your internet connection.", ErrorCode.ERROR);
                return new StatusResult(exception);
            } catch (SocketTimeoutException e) {
                OTException exception = new OTException(1006, "Connection closed due to timeout. Please check your internet connection.", ErrorCode.ERROR);
                return new StatusResult(exception);
            } catch (JSONException e) {
                OTException exception = new OTException(1007, "The request did not succeed, unable to parse the response", ErrorCode.ERROR);
                return new StatusResult(exception);
            } catch ( Exception e) {
                // The exception's own message is passed on when it has one, and the code is 1010
                // rather than 1000.
                String errMsg = e.getMessage();
                if (errMsg == null) {
                    errMsg = "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.";
                }
                OTException exception = new OTException(1010, errMsg, ErrorCode.ERROR);
                return new StatusResult(exception);
            }
        }

        @Override
        public void onPostExecute(StatusResult statusResult) {
            OTException exception = statusResult.error;

            if (exception == null) {
                // Only the exact lower-case "success" matches; a null or empty status just fails
                // the test.
                if ("success".equals(statusResult.status)) {
                }
            } else {
                Log.v("error", "error: " + exception.getMessage());
            }
        }
    }
}

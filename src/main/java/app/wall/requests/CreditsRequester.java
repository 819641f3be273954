/*
 * Fetches the user's credit totals: requestCredits reads secret key, app id and user id from the
 * shared SdkConfig, validates them, builds a GET URL and starts a CreditsTask. The task downloads
 * the body, pulls new_amount and total_amount from the first entry of response.results, and wraps
 * either the amounts or an OTException in a CreditsResult. onPostExecute casts the callback to
 * Analytics.TrackingCallback and, only for the SDK_WALL placement, pushes the amounts into
 * CreditsTracker and asks it to refresh. The placement field set by requestCredits is read by the
 * task when it reports a parse failure.
 */
package app.wall.requests;

import android.net.Uri;
import android.os.AsyncTask;

import app.offers.util.SdkConfig;
import app.offers.util.SdkUtils;
import app.analytics.Analytics;
import app.analytics.CreditsTracker;
import app.analytics.SdkState;
import app.error.ErrorCode;
import app.model.types.Placement;

import com.offertoro.sdk.exception.OTException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditsRequester extends HttpFetcher {

    public Placement placement;

    public CreditsTask requestCredits(
            CreditsRequester.CreditsCallback callback,
            Placement requestSource
    ) throws OTException {
        this.placement = requestSource;
        SdkConfig config = SdkConfig.getInstance();
        String secretKey = config.secretKey;
        String appId = config.appId;
        String userId = config.userId;
        SdkUtils.validateConfig(secretKey, appId, userId);
        Uri.Builder builder = new Uri.Builder();
        // The user id goes under the upper-case key USER_ID while the other two keys are
        // lower-case; the values are percent-encoded by the builder.
        builder.scheme("https").encodedAuthority(SdkConfig.getInstance().host)
                .appendPath("api")
                .appendPath("usertotals")
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("appid", appId);
        String url = builder.build().toString();
        CreditsTask creditsTask = new CreditsTask(callback);
        creditsTask.execute(url);
        return creditsTask;
    }

    public interface CreditsCallback {

    }

    public class CreditsTask extends AsyncTask<String, Integer, CreditsTask.CreditsResult> {
        public String url;
        public String response;
        public CreditsCallback callback;

        public class CreditsResult {
            public double newAmount;
            public double totalAmount;
            public OTException error;


            public CreditsResult(double newAmount, double totalAmount) {
                this.newAmount = newAmount;
                this.totalAmount = totalAmount;
            }

            public CreditsResult(OTException error) {
                this.error = error;
            }
        }

        public CreditsTask(CreditsCallback callback) {
            this.callback = callback;
        }

        @Override
        public CreditsResult doInBackground(String... params) {
            // Every OTException built in this method uses ERROR severity; there is no CRITICAL
            // path here.
            ErrorCode errorCode = ErrorCode.ERROR;
            try {
                url = params[0];
                response = HttpFetcher.download(url);
                // optJSONObject returns null when "response" is missing or not an object, and the
                // next line then throws NullPointerException, which the generic catch maps to
                // 1000; the same happens when "results" is absent or empty, since optJSONObject(0)
                // then yields null.
                JSONObject json = (new JSONObject(response)).optJSONObject("response");
                JSONObject resObj = json.optJSONArray("results").optJSONObject(0);
                // optDouble yields NaN for an absent or non-numeric field, so a result can carry
                // NaN amounts without counting as an error.
                return new CreditsResult(resObj.optDouble("new_amount"), resObj.optDouble("total_amount"));
            } catch (UnknownHostException e) {
                OTException exception = new OTException(1005, "Connection failed. Please check your internet connection.", errorCode);
                return new CreditsResult(exception);
            } catch (SocketTimeoutException e) {
                OTException exception = new OTException(1006, "Connection closed due to timeout. Please check your internet connection.", errorCode);
                return new CreditsResult(exception);
            } catch (JSONException e) {
                // Only malformed JSON is tracked to Analytics, with the URL and raw body.
                Analytics.getInstance().trackFailure(placement, url, response);
                OTException exception = new OTException(1007, "Sorry,  data about credits not found", errorCode);
                return new CreditsResult(exception);
            } catch (OTException e) {
                return new CreditsResult(e);
            } catch (Exception e) {
                String errMsg = "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.";
                OTException exception = new OTException(1000, errMsg, errorCode);
                return new CreditsResult(exception);
            }
        }

        @Override
        public void onPostExecute(CreditsResult creditResult) {
            // Held as a plain Exception because only null versus non-null matters here.
            Exception exception = creditResult.error;
            Placement wall = Placement.SDK_WALL;
            if (exception == null) {
                // The callback must be an Analytics.TrackingCallback; its placement, not the
                // requester's, decides whether the tracker is touched.
                Analytics.TrackingCallback trackingCallback = (Analytics.TrackingCallback) callback;
                if (trackingCallback.placement == wall) {
                    CreditsTracker.getInstance().setAmounts(creditResult.newAmount, creditResult.totalAmount);
                    CreditsTracker.getInstance().updateCredits(trackingCallback.placement);
                }
            } else {
                // On failure updateCredits is still called for the wall, but setAmounts is
                // skipped.
                Analytics.TrackingCallback trackingCallback = (Analytics.TrackingCallback) callback;
                exception.printStackTrace();
                if (trackingCallback.placement == wall) {
                    CreditsTracker.getInstance().updateCredits(trackingCallback.placement);
                }
            }
        }
    }
}

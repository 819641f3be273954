/*
 * Registers an offer impression with a fire-and-forget GET: requestImpression builds the URL from
 * SdkConfig credentials and an optional offer id, then starts an ImpressionTask. The task returns
 * either the raw response body or the marker "error", and onPostExecute only branches on that
 * marker.
 */
package app.wall.requests;

import android.net.Uri;
import android.os.AsyncTask;

import app.offers.util.SdkConfig;
import app.offers.util.SdkUtils;
import app.analytics.Analytics;
import app.model.types.Placement;

import com.offertoro.sdk.exception.OTException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class ImpressionRequester {
    public Placement placement;

    public ImpressionTask requestImpression(ImpressionRequester.ImpressionCallback callback, String offerId, Placement placement) throws OTException {
        String secretKey = null;
        String appId = null;
        String userId = null;
        SdkConfig config = SdkConfig.getInstance();
        // Credentials are read only for SDK_WALL; for any other placement all three stay null and
        // are passed to validateConfig as null.
        if (placement == Placement.SDK_WALL) {
            secretKey = config.secretKey;
            appId = config.appId;
            userId = config.userId;
        }
        SdkUtils.validateConfig(secretKey, appId, userId);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").encodedAuthority(SdkConfig.getInstance().host)
                .appendPath("api")
                .appendPath("register_impression")
                .appendQueryParameter("USER_ID", userId)
                .appendQueryParameter("secretkey", secretKey)
                .appendQueryParameter("appid", appId);
        // For a null offer id the offer_id parameter is left out entirely rather than sent empty.
        if (offerId != null) {
            builder.appendQueryParameter("offer_id", offerId);
        }
        // Stored only after validation succeeds, so a throwing validateConfig leaves the previous
        // placement; the task reads it when reporting a parse failure.
        this.placement = placement;
        ImpressionTask impressionTask = new ImpressionTask(callback);
        impressionTask.execute(builder.build().toString());
        return impressionTask;
    }

    public interface ImpressionCallback {
    }

    public class ImpressionTask extends AsyncTask<String, Integer, String> {
        public String url;
        public ImpressionCallback callback;
        public String response;

        public ImpressionTask(ImpressionCallback callback) {
            this.callback = callback;
        }

        @Override
        public String doInBackground(String... params) {
            // stays "error" when the request fails
            String state = "error";
            try {
                this.url = params[0];
                // The chained assignment keeps the body in the response field and also makes it
                // the return value; each caught failure leaves state as "error".
                state = response = HttpFetcher.download(url);
            } catch (UnknownHostException e) {
            } catch (SocketTimeoutException e) {
            } catch (JSONException e) {
                Analytics.getInstance().trackFailure(placement, url, response);
            } catch (OTException e) {
            } catch (Exception e) {
            }
            return state;
        }

        @Override
        public void onPostExecute(String str) {
            if (!str.equals("error")) {
            } else {
            }
        }
    }
}

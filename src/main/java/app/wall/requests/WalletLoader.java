/*
 * Downloads a wallet response in the background and turns it into a currency name and a list of
 * offers. FetchTask fetches the first URL passed to execute and parses both parts with WallParser.
 * It wraps the outcome in a FetchResult holding either the parsed values or an error. On the UI
 * thread, onPostExecute passes that result to the LoadCallback given to the task.
 */
package app.wall.requests;

import android.os.AsyncTask;

import com.offertoro.sdk.exception.OTException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

import app.analytics.Analytics;
import app.error.ErrorCode;
import app.model.types.Placement;
import app.models.Offer;
import app.wall.parser.WallParser;

public class WalletLoader extends HttpFetcher {
    /**
     * Reported to analytics when the response cannot be parsed as JSON.
     */
    public Placement wallType;

    public class FetchTask extends AsyncTask<String, Void, FetchTask.FetchResult> {
        /**
         * Stored as fields so the JSON failure branch can report the url and the raw body.
         */
        public String url;
        public String responseBody;
        public WalletLoader.LoadCallback callback;

        public FetchTask(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public FetchResult doInBackground(String... urls) {
            String response;
            FetchResult result;
            try {
                // Only the first URL is read. Called with none, the index fails and ends in the
                // generic 1000 error.
                url = urls[0];
                // The body is stored before parsing, so a parse failure still has it to report.
                response = responseBody = HttpFetcher.download(url);
                WallParser responseParser = new WallParser();
                String currency = responseParser.parseCurrency(response);
                ArrayList<Offer> offers = responseParser.parseOffers(response);
                result = new FetchResult(currency, offers);
            } catch (UnknownHostException e) {
                result = new FetchResult(new OTException(1005, "Connection failed. Please check your internet connection.", ErrorCode.ERROR));
            } catch (SocketTimeoutException e) {
                result = new FetchResult(new OTException(1006, "Connection closed due to timeout. Please check your internet connection.", ErrorCode.ERROR));
            } catch (JSONException e) {
                Analytics.getInstance().trackFailure(wallType, url, responseBody);
                result = new FetchResult(new OTException(1007, "The request did not succeed, unable to parse the response", ErrorCode.ERROR));
            } catch (Exception e) {
                result = new FetchResult(new OTException(1000, "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.", ErrorCode.ERROR));
            }
            return result;
        }

        @Override
        public void onPostExecute(FetchResult result) {
            // A null error means the success constructor was used, so currency and offers are the
            // parsed values.
            if (result.error == null) {
                callback.onSuccess(result.currency, result.offers);
            } else {
                callback.onFailure(result.error);
            }
        }

        /**
         * Each constructor sets one side, so either error or the currency and offers stay null.
         */
        public class FetchResult {
            public OTException error;
            public String currency;
            public ArrayList<Offer> offers;

            public FetchResult(String currency, ArrayList<Offer> offers) {
                this.currency = currency;
                this.offers = offers;
            }

            public FetchResult(OTException error) {
                this.error = error;
            }
        }
    }

    public interface LoadCallback {
        /**
         * The first argument receives the currency name parsed from the response.
         */
        void onSuccess(String currency, ArrayList<Offer> entries);

        void onFailure(OTException error);
    }
}

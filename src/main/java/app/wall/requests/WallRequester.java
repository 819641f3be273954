/*
 * Downloads the offer wall in the background and fills the wall activity with it. A WallTask gets
 * the URL as its AsyncTask parameter, downloads the body once and hands the same string to
 * WallParser three times for offers, currency and offer count, returning them or an OTException in
 * a WallResult. onPostExecute casts the callback to the wall activity's request callback and
 * either updates that activity's currency texts, image caches and offer adapter, or passes the
 * error to the activity. The requestSource field is read only when a parse failure is reported, so
 * it is expected to be set before the task runs.
 */
package app.wall.requests;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import app.analytics.Analytics;
import app.error.ErrorCode;
import app.models.Offer;
import app.model.types.Placement;
import app.ui.adapter.OfferListAdapter;
import app.wall.parser.WallParser;

import com.game.cash.rewards.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.ui.activity.OfferToroWallActivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;

public class WallRequester extends HttpFetcher {

    /**
     * Placement reported to Analytics on a JSON failure; nothing in this class assigns it, so
     * callers set it directly.
     */
    public Placement requestSource;

    public interface WallCallback {
    }

    public class WallTask extends AsyncTask<String, Integer, WallTask.WallResult> {
        public String url;
        public String response;
        public WallCallback callback;

        public class WallResult {
            public OTException error;
            public String currency;
            public int offerCount;
            public ArrayList<Offer> offers;

            public WallResult(String currency, int offerCount, ArrayList<Offer> offers) {
                this.currency = currency;
                this.offerCount = offerCount;
                this.offers = offers;
            }

            public WallResult(OTException error) {
                this.error = error;
            }
        }

        public WallTask(WallCallback callback) {
            this.callback = callback;
        }

        @Override
        public WallResult doInBackground(String... params) {
            try {
                url = params[0];
                response = HttpFetcher.download(url);
                WallParser wallParser = new WallParser();
                // All three parsers read the same raw body; a JSONException from any of them
                // discards what was already parsed and yields error 1007.
                ArrayList<Offer> offers = wallParser.parseOffers(response);
                String currency = wallParser.parseCurrency(response);
                int offerCount = wallParser.parseOfferCount(response);

                return new WallResult(currency, offerCount, offers);
            }catch (UnknownHostException e) {
                OTException exception = new OTException(1005, "Connection failed. Please check your internet connection.", ErrorCode.ERROR);
                return new WallResult(exception);
            } catch (SocketTimeoutException e) {
                OTException exception = new OTException(1006, "Connection closed due to timeout. Please check your internet connection.", ErrorCode.ERROR);
                return new WallResult(exception);
            } catch (JSONException e) {
                Analytics.getInstance().trackFailure(requestSource, url, response);
                OTException exception = new OTException(1007, "Sorry, there are no offers for your location at the moment, try again later", ErrorCode.ERROR);
                return new WallResult(exception);
            } catch (OTException e) {
                return new WallResult(e);
            } catch (IOException e) {
                // Remaining IOExceptions, such as an HTTP error status, map to 1008 with CRITICAL
                // severity.
                String errMsg = "Cleartext HTTP traffic not permitted. Please allow cleartext traffic.";
                OTException exception = new OTException(1008, errMsg, ErrorCode.CRITICAL);
                return new WallResult(exception);
            } catch (Exception e) {
                String errMsg = "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.";
                OTException exception = new OTException(1000, errMsg, ErrorCode.ERROR);
                return new WallResult(exception);
            }
        }

        @Override
        public void onPostExecute(WallResult wallResult) {
            OTException exception = wallResult.error;
            if (exception == null) {
                String currency = wallResult.currency;
                ArrayList<Offer> offers = wallResult.offers;
                OfferToroWallActivity.WallRequestCallback wallCallback = (OfferToroWallActivity.WallRequestCallback) callback;
                OfferToroWallActivity activity = wallCallback.activity;
                // show the currency labels
                activity.m.setText(activity.getString(R.string.ot_earn_currency, currency));
                // The currency name is inserted into both string resources; the second is parsed
                // as HTML, so markup in the resource or the currency text is rendered.
                Spanned spanned = Html.fromHtml(activity.getString(R.string.ot_my_currency, currency));
                activity.l.setText(spanned);
                // The text is set for every placement, but l is made visible only for SDK_WALL;
                // nothing here hides it otherwise.
                if (activity.placement == Placement.SDK_WALL) {
                    activity.l.setVisibility(View.VISIBLE);
                }
                // reset both image caches before the new offers are shown
                ImageLoader.getInstance().getMemoryCache().clear();
                ImageLoader.getInstance().getDiskCache().clear();
                // Only the SDK_WALL placement stores the currency on the activity and adapter and
                // swaps the adapter's items for the new list.
                if (activity.placement == Placement.SDK_WALL) {
                    activity.currencyName = currency;
                    OfferListAdapter adapter = activity.o;
                    adapter.currency = currency;
                    adapter.replaceItems(offers);
                }
                // i is called with d, k and true after every successful load, whatever the
                // placement.
                activity.i(activity.d, activity.k, true);
            } else {
                OfferToroWallActivity activity = ((OfferToroWallActivity.WallRequestCallback) callback).activity;
                // On failure the activity's errorView is passed along with the exception, and
                // nothing else on the activity changes.
                activity.e(exception, activity.errorView);
            }
        }
    }
}

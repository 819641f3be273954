/*
 * Sends a support ticket form (site URL, offer id, username, email, description and attached
 * photos) as a multipart request to the URL from SdkUtils.buildMissingUrl, then shows the server's
 * reply. The caller passes the SupportTicketForm as the AsyncTask parameter; doInBackground loads
 * and downsizes each photo synchronously, uploads, and turns the reply into a SupportTicketResult
 * holding either the text to display or an OTException. onPostExecute casts the callback to
 * MissingCallback and uses its activity to show a Toast and finish, or to hand over the error.
 */
package app.wall.requests;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.offers.util.SdkUtils;
import app.analytics.Analytics;
import app.error.ErrorCode;
import app.model.SupportTicketForm;
import app.model.types.Placement;
import app.ui.callbacks.MissingCallback;
import app.util.BitmapScaler;
import app.wall.MultipartRequest;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.offertoro.sdk.exception.OTException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportTicketRequester extends HttpFetcher {

    public interface SupportTicketCallback {

    }

    public class SupportTicketTask extends AsyncTask<SupportTicketForm, Integer, SupportTicketTask.SupportTicketResult> {
        public String endpointUrl;
        public String response;
        public SupportTicketCallback callback;

        public class SupportTicketResult {
            public OTException error;
            public String message;

            public SupportTicketResult(String message) {
                this.message = message;
            }

            public SupportTicketResult(OTException error) {
                this.error = error;
            }
        }

        public SupportTicketTask(SupportTicketCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public SupportTicketResult doInBackground(SupportTicketForm... params) {
            try {
                SupportTicketForm form = params[0];
                endpointUrl = SdkUtils.buildMissingUrl();
                MultipartRequest multipart = new MultipartRequest(endpointUrl, "UTF-8");
                
                // Text fields are all added before any file part; app_id is sent with a null
                // value.
                multipart.addHeader("User-Agent", "OfferToroAndroidSdk");
                multipart.addFormField("wU", form.websiteUrl);
                multipart.addFormField("app_id", null);
                // Long.toString turns the numeric offer id into decimal text, e.g. 42 becomes
                // "42".
                multipart.addFormField("offer_id", Long.toString(form.offerId));
                multipart.addFormField("username", form.username);
                multipart.addFormField("email", form.email);
                multipart.addFormField("description", form.description);
                
                // The extended URL is used only in the Analytics failure report below; the
                // multipart request was built with the unextended URL.
                endpointUrl = endpointUrl + multipart.query.toString();

                ArrayList<String> photos = form.photoUrls;
                // A photo is rescaled when either side exceeds 1200 pixels, e.g. 1600x900 is
                // scaled while 1200x1200 is kept; a photo that fails to load (null bitmap) is
                // skipped without error.
                int maxSize = 1200;
                for (int i = 0; i < photos.size(); i++) {
                    String photoUrl = photos.get(i);
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(photoUrl);
                    if (bitmap != null) {
                        if (bitmap.getHeight() > maxSize || bitmap.getWidth() > maxSize) {
                            bitmap = BitmapScaler.scale(maxSize, bitmap);
                        }
                        // Every photo goes under the same array field name; the file name carries
                        // the list index, e.g. the third photo is "photo_file+2", so skipped
                        // photos leave gaps in the numbering.
                        multipart.addFilePart("photo_files[]", "photo_file+" + i, bitmap);
                    }
                }

                List<String> result = multipart.execute();

                if (result.size() > 0) {
                    response = result.get(0);
                    JSONObject json = new JSONObject(result.get(0));
                    // the server's error_desc text is what gets shown to the user
                    String errorDesc = json.optString("error_desc");
                    // A reply without a non-empty error_desc, or an empty result list, falls
                    // through to the throw and ends as error 1000.
                    if (!TextUtils.isEmpty(errorDesc)) {
                        return new SupportTicketResult(errorDesc);
                    }
                }
                throw new Exception();
            } catch (UnknownHostException e) {
                OTException exception = new OTException(1005, "Connection failed. Please check your internet connection.", ErrorCode.ERROR);
                return new SupportTicketResult(exception);
            } catch (SocketTimeoutException e) {
                OTException exception = new OTException(1006, "Connection closed due to timeout. Please check your internet connection.", ErrorCode.ERROR);
                return new SupportTicketResult(exception);
            } catch (JSONException e) {
                // Parse failures are tracked under the REWARDED_VIDEO placement, with the
                // query-extended URL and the raw reply.
                Analytics.getInstance().trackFailure(Placement.REWARDED_VIDEO, endpointUrl, response);
                OTException exception = new OTException(1007, "The request did not succeed, unable to parse the response", ErrorCode.ERROR);
                return new SupportTicketResult(exception);
            } catch ( Exception e) {
                String errMsg = "Sorry, something went wrong. We've been notified about this issue and we'll take a look at it shortly.";
                OTException exception = new OTException(1000, errMsg, ErrorCode.ERROR);
                return new SupportTicketResult(exception);
            }
        }

        @Override
        public void onPostExecute(SupportTicketResult supportTicketResult) {
            OTException exception = supportTicketResult.error;
            // On success the server text is toasted, c is called and the activity finishes; on
            // failure c is also called, then e receives the exception with a null second argument
            // and the activity stays open.
            if (exception == null) {
                // The callback must be a MissingCallback whose activity is still usable, or the
                // cast or the Toast fails on the main thread.
                Toast.makeText(((MissingCallback) callback).activity,
                        supportTicketResult.message, Toast.LENGTH_SHORT).show();
                ((MissingCallback) callback).activity.c();
                ((MissingCallback) callback).activity.finish();
            } else {
                ((MissingCallback) callback).activity.c();
                ((MissingCallback) callback).activity.e(exception, null);
            }
        }
    }
}

/*
 * Background job that fetches one page of offers for a publisher profile and reports it through an
 * OffersCallback on the Handler's thread. run() builds a URL with fixed paging and sorting
 * parameters plus caller-supplied extras. It passes the connection and Context to the client's
 * setUserAgent, then performs a GET. A 204 reply reports an empty list with a raw count of 0. A
 * 200 reply parses the offers array, drops video-associated offers, and reports the kept list
 * along with the count before filtering. Other statuses report onFailure with the status, and
 * exceptions report onFailure with code 0.
 */
package offerwall.network.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import app.utils.ResourceUtils;

import com.adscendmedia.sdk.rest.model.Offer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import offerwall.network.tasks.listeners.OffersCallback;

public class OffersFetchTask implements Runnable {

    public final AdscendClient sdk;
    public final Context context;
    public final String publisherId;
    public final String profileId;
    /**
     * Every key and value must be a String, or the casts in run() throw and the request fails with
     * code 0. A null table also fails with code 0, since run() reads its key set.
     */
    public final Hashtable extraParams;
    public final String subId;
    /**
     * The offset is sent as given, alongside the fixed limit of 30 per request.
     */
    public final String offset;

    public final OffersCallback listener;
    public final Handler handler;

    public OffersFetchTask(AdscendClient sdk, String publisherId, String profileId, String subId,
                           String offset, Hashtable extraParams, Context context,
                           Handler handler, OffersCallback listener) {
        this.sdk = sdk;
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.subId = subId;
        this.offset = offset;
        this.extraParams = extraParams;
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Uri.Builder builder = new Uri.Builder();
            // The fixed parameters are descending sort, at most 30 results and internal=1; subid1
            // carries subId.
            builder.scheme( "https" ).encodedAuthority(AdscendClient.host)
                    .appendPath( "adwall" )
                    .appendPath( "api" )
                    .appendPath( "publisher" )
                    .appendPath( publisherId )
                    .appendPath( "profile" )
                    .appendPath( profileId )
                    .appendPath( "offers.json" )
                    .appendQueryParameter( "subid1", subId )
                    .appendQueryParameter( "sort_order", "desc" )
                    .appendQueryParameter( "limit", "30" )
                    .appendQueryParameter( "offset", offset )
                    .appendQueryParameter( "internal", "1" );

            // Extras are appended after the fixed parameters. A key that repeats a fixed name,
            // such as limit, adds a second value rather than replacing it, because
            // appendQueryParameter only appends. Hashtable key order is unspecified.
            for (Object o : extraParams.keySet()) {
                String key = (String) o;
                builder.appendQueryParameter(key, (String) extraParams.get(key));
            }

            String requestUrl = builder.build().toString();
            Log.d( sdk.logTag, "getOffers " + requestUrl );
            URL url = new URL(requestUrl);
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            // This call has to come after openConnection and before getResponseCode, because
            // request headers cannot change once the request is sent.
            sdk.setUserAgent(context, conn);

            final int responseCode = conn.getResponseCode();
            Log.d( sdk.logTag, "getOffers response code: " + responseCode );
            if( responseCode == HttpURLConnection.HTTP_NO_CONTENT ) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onOffersReceived(responseCode, new ArrayList<Offer>(), 0);
                    }
                });
            }
            else if( responseCode == HttpURLConnection.HTTP_OK ) {
                String res = ResourceUtils.readStream(conn.getInputStream());
                Log.d( sdk.logTag, res );

                JsonParser parser = new JsonParser();
                Gson gson = new Gson();

                JsonElement element = parser.parse(res);
                // The body must be an object holding an offers array; anything else throws and
                // reports code 0.
                JsonArray offersArray = element.getAsJsonObject().get("offers").getAsJsonArray();
                final List<Offer> offers = new ArrayList<Offer>();

                // size counts offers before filtering, so the list can be shorter. For example, 30
                // returned offers with 4 video-associated ones give a list of 26 with size 30.
                final int size = offersArray.size();

                Log.d(sdk.logTag, offersArray.size() + " Offers Received with Status Code: " + responseCode);

                // Video-associated offers are left out of the list
                for (JsonElement offerElement : offersArray) {
                    Offer offer = gson.fromJson(offerElement, Offer.class);
                    if(!offer.isVideoAssociatedOffer())
                        offers.add(offer);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onOffersReceived(responseCode, offers, size);
                    }
                });
            }
            else {
                Log.d( sdk.logTag, "Failure in Connecting to Server" );
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onFailure(responseCode, "Failure in Connecting to Server");
                    }
                });
            }
        }
        catch( Exception ex ) {
            ex.printStackTrace();

            handler.post( new Runnable() {
                @Override
                public void run() {
                    if( listener != null ) {
                        listener.onFailure( 0, "" );
                    }
                }
            } );
        }
    }

}

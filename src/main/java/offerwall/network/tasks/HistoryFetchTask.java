/*
 * Background job that loads a user's transaction history, including incomplete offers, and reports
 * it through a ResponseCallback on the Handler's thread. run() puts the publisher, profile and
 * user ids into the path, issues a GET and maps the status. A 204 yields an empty list, a 200
 * yields the Transaction objects parsed from the body's transactions array, and any other status
 * yields onFailure with that status. Exceptions from building the URL, connecting or parsing post
 * onFailure with code 0 and an empty message.
 */
package offerwall.network.tasks;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import app.utils.ResourceUtils;

import com.adscendmedia.sdk.rest.model.Transaction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import offerwall.network.tasks.listeners.ResponseCallback;

public class HistoryFetchTask implements Runnable {

    public final AdscendClient sdk;
    public final String publisherId;
    public final String profileId;
    public final String userId;
    public final Handler handler;
    public final ResponseCallback listener;

    /**
     * The ids are stored as given and used only as URL path segments.
     */
    public HistoryFetchTask( AdscendClient sdk, String publisherId, String profileId, String userId, Handler handler, ResponseCallback listener) {
        this.sdk = sdk;
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.userId = userId;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme( "https" ).encodedAuthority(AdscendClient.host)
                    .appendPath( "adwall" )
                    .appendPath( "api" )
                    .appendPath( "publisher" )
                    .appendPath( publisherId )
                    .appendPath( "profile" )
                    .appendPath( profileId )
                    .appendPath( "user" )
                    .appendPath( userId )
                    .appendPath( "transactions.json" )
                    .appendQueryParameter( "include_incomplete_offers", "1" );

            String requestUrl = builder.build().toString();
            Log.d( sdk.logTag, "getHistory " + requestUrl );
            URL url = new URL(requestUrl);
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();

            final int responseCode = conn.getResponseCode();
            Log.d( sdk.logTag, "getHistory response code: " + responseCode );
            // A 204 reply has no body, so it skips parsing and reports success with an empty list
            // rather than failure.
            if( responseCode == HttpURLConnection.HTTP_NO_CONTENT ) {
                Log.d( sdk.logTag, "No transactions in history" );

                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        if( listener != null ) {
                            listener.onSuccess( responseCode, new ArrayList<>() );
                        }
                    }
                } );
            }
            else if( responseCode == HttpURLConnection.HTTP_OK ) {
                String res = ResourceUtils.readStream(conn.getInputStream());
                Log.d( sdk.logTag, res );

                JsonParser parser = new JsonParser();
                JsonObject jsonObj = parser.parse(res).getAsJsonObject();
                // The body must be an object with a transactions array. A missing key makes get
                // return null, the chained call throws, and the catch branch reports code 0.
                JsonArray transactionArray = jsonObj.get("transactions").getAsJsonArray();

                Gson gson = new Gson();

                final List<Transaction> transactions = new ArrayList<Transaction>();

                // Gson maps each element to Transaction by field name, and the server's order is
                // kept in the list.
                for(final JsonElement transactionElement : transactionArray) {
                    Transaction transaction = gson.fromJson(transactionElement, Transaction.class);
                    transactions.add(transaction);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onSuccess(responseCode, transactions);
                    }
                });
            }
            else {
                Log.d( sdk.logTag, "Failure in Connecting to Server" );
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onFailure( responseCode, "Failure in Connecting to Server" );
                    }
                });
            }
        }
        catch( Exception ex ) {
            // The callback gets code 0 here because a status may never have been received.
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

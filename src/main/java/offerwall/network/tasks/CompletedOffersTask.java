/*
 * Fetches the completed-offer transactions of one user and hands them to a callback through the
 * given handler. The constructor only stores its inputs. run builds the HTTPS GET URL, sets the
 * User-Agent through the client and reads the status. A 200 response is parsed from a transactions
 * array into Transaction objects, 204 yields an empty list, and other statuses or any exception
 * yield onFailure.
 */
package offerwall.network.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.adscendmedia.sdk.rest.model.Transaction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import app.utils.ResourceUtils;
import offerwall.network.tasks.listeners.ResponseCallback;

public class CompletedOffersTask implements Runnable {


    /**
     * The client supplies setUserAgent and logTag, so these logs share the client's tag.
     */
    public final AdscendClient client;
    public final String publisherId;
    public final String userId;
    public final String profileId;
    public final Context context;
    public final Handler handler;
    public final ResponseCallback callback;

    /**
     * Parameters arrive as publisherId, profileId, userId, an order that differs from the field
     * declarations, so callers must pass the profile id before the user id.
     */
    public CompletedOffersTask(AdscendClient client, String publisherId, String profileId, String userId, Context context, Handler handler, ResponseCallback callback) {
        this.client = client;
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.userId = userId;
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {


        try {

            Uri.Builder uriBuilder = new Uri.Builder();

            uriBuilder.scheme("https").
                    encodedAuthority(AdscendClient.host).
                    appendPath("adwall").
                    appendPath("api").
                    appendPath("publisher").
                    appendPath(publisherId).
                    appendPath("profile").
                    appendPath(profileId).
                    appendPath("user").
                    appendPath(this.userId).
                    appendPath("transactions.json").
                    appendQueryParameter("notification", "1");

            final String url = uriBuilder.build().toString();
            Log.d(client.logTag, "getCompletedOffers " + url);

                URL obj = new URL(url);
                HttpsURLConnection connection = (HttpsURLConnection) obj.openConnection();
                client.setUserAgent(context, connection);

                // Asking for the status sends the GET and waits for the reply.
                final int statusCode = connection.getResponseCode();
                Log.d(client.logTag, "getCompletedOffers response code: " + statusCode);

                // 204 means no transactions and is reported as success with an empty list.
                if(statusCode == HttpsURLConnection.HTTP_NO_CONTENT){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(statusCode, new ArrayList<Transaction>());
                            }
                        }
                    });
                }
                else if(statusCode == HttpsURLConnection.HTTP_OK) {
                    // The body is read only on 200, since getInputStream would throw for error
                    // statuses.
                    InputStream input = connection.getInputStream();
                    String result = ResourceUtils.readStream(input);
                    Log.d(client.logTag, result);
                    JsonParser parser = new JsonParser();
                    Gson gson = new Gson();
                    // Expects an object with a transactions array; if the key is absent, get
                    // returns null and the chained call throws, ending in the catch below.
                    JsonArray jsonArray = parser.parse(result).getAsJsonObject().
                            get("transactions").getAsJsonArray();

                    Log.d(client.logTag, jsonArray.size() + " Offers Received with Status Code: " + statusCode);

                    final List<Transaction> offers = new ArrayList<Transaction>();

                    for (JsonElement element : jsonArray){

                        Transaction offer = gson.fromJson(element, Transaction.class);
                        offers.add(offer);

                    }

                    // The list is complete before posting, so the callback receives it fully
                    // built.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(statusCode, offers);
                            }
                        }
                    });
                }
                else {
                    Log.d(client.logTag, "Failure in Connecting to Server");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(statusCode, "Failure in Connecting to Server");
                            }
                        }
                    });
                }
            }
            catch(Exception exception) {
                // Failures before a status is known report code 0 and an empty message.
                exception.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(0, "");
                        }
                    }
                });

            }
        }
}

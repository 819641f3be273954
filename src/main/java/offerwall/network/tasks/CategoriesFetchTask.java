/*
 * Background job that fetches offer categories over HTTPS and hands the result to a callback on
 * the thread that owns the given Handler. run() builds the URL from the client's host and the
 * visibility filter, performs a GET, parses a JSON array into Category objects with Gson, and
 * posts onSuccess with the list. A non-200 status posts onFailure with that status, and any
 * exception posts onFailure with code 0 and an empty message. Every outcome is delivered through
 * handler.post, so listener code runs on the Handler's thread rather than the one executing run().
 */
package offerwall.network.tasks;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import app.utils.ResourceUtils;

import com.adscendmedia.sdk.rest.model.Category;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import offerwall.network.tasks.listeners.ResponseCallback;

public class CategoriesFetchTask implements Runnable {

    public final String visibility;
    public final AdscendClient sdk;
    public final Handler handler;

    public final ResponseCallback listener;

    /**
     * listener may be null; each posted callback checks for that before calling it.
     */
    public CategoriesFetchTask(AdscendClient sdk, String visibility, final Handler handler, ResponseCallback listener) {
        this.sdk = sdk;
        this.visibility = visibility;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Uri.Builder builder = new Uri.Builder();
            // visibility becomes a percent-encoded query parameter, while host is inserted as an
            // already-encoded authority.
            builder.scheme("https").encodedAuthority(AdscendClient.host)
                    .appendPath("adwall")
                    .appendPath("categories.json")
                    .appendQueryParameter("visibility", visibility);

            String requestUrl = builder.build().toString();
            Log.d( sdk.logTag, "fetchCategories " + requestUrl );
            URL url = new URL(requestUrl);
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();

            // getResponseCode sends the request and blocks until the status arrives, so run() has
            // to execute off the Android main thread.
            final int responseCode = conn.getResponseCode();
            Log.d( sdk.logTag, "fetchCategories response code: " + responseCode );

            if( responseCode == HttpURLConnection.HTTP_OK ) {
                String res = ResourceUtils.readStream(conn.getInputStream());
                Log.d( sdk.logTag, res );

                JsonParser parser = new JsonParser();
                // The body must be a top-level JSON array. An object or malformed text throws
                // here, and the task reports failure with code 0.
                JsonArray array = parser.parse(res).getAsJsonArray();

                Gson gson = new Gson();

                final List<Category> categories = new ArrayList<Category>();

                for(final JsonElement categoryElement : array) {
                    Category category = gson.fromJson(categoryElement, Category.class);
                    categories.add(category);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onSuccess(responseCode, categories);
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

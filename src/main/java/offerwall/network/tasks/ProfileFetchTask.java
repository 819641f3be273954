/*
 * Background job that loads profile display settings and reports them as an ADProfileResponse
 * through a ResponseCallback on the Handler's thread. run() requests the details endpoint with
 * deviceType=1. It then reads profile.settings from the JSON body to fill the currency name,
 * currency visibility, profile-survey flag and optional customization. A non-200 status posts
 * onFailure with the status. Any exception, including a missing or mistyped JSON field, posts
 * onFailure with code 0 and an empty message.
 */
package offerwall.network.tasks;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import app.utils.ResourceUtils;

import com.adscendmedia.sdk.rest.response.ADProfileResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import offerwall.network.tasks.listeners.ResponseCallback;

public class ProfileFetchTask implements Runnable {

    public final AdscendClient sdk;
    public final String publisherId;
    public final String profileId;
    public final Handler handler;
    public final ResponseCallback listener;

    public ProfileFetchTask(AdscendClient sdk, String publisherId, String profileId, Handler handler, ResponseCallback listener) {
        this.sdk = sdk;
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme( "https" ).encodedAuthority(AdscendClient.host)
                    .appendPath("adwall")
                    .appendPath("api")
                    .appendPath("v1.1")
                    .appendPath("publisher")
                    .appendPath( publisherId )
                    .appendPath("profile")
                    .appendPath( profileId )
                    .appendPath("details.json")
                    .appendQueryParameter( "deviceType", "1" );

            String requestUrl = builder.build().toString();
            Log.d( sdk.logTag, "fetchProfile " + requestUrl );
            URL url = new URL(requestUrl);
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();

            final int responseCode = conn.getResponseCode();
            Log.d( sdk.logTag, "fetchProfile response code: " + responseCode );

            if( responseCode == HttpURLConnection.HTTP_OK ) {
                String res = ResourceUtils.readStream(conn.getInputStream());
                Log.d( sdk.logTag, res );

                Gson gson = new Gson();
                JsonObject jsonObj = new JsonParser().parse(res).getAsJsonObject();

                // Fields not set below keep ADProfileResponse's defaults, which is what
                // customization keeps when it arrives as an empty array or JSON null.
                final ADProfileResponse adProfileResponse = new ADProfileResponse();

                JsonElement jsonElement = jsonObj.get( "profile" );
                // profile and settings must both be JSON objects, otherwise getAsJsonObject throws
                // and the task fails with code 0.
                JsonElement currencyJson = jsonElement.getAsJsonObject().get( "settings" ).getAsJsonObject().get( "currency" );
                JsonElement settingsJson = jsonElement.getAsJsonObject().get( "settings" );
                JsonElement customizationJson = jsonElement.getAsJsonObject().get( "settings" ).getAsJsonObject().get( "customization" );

                // Customization may come as an empty array when not set
                if( customizationJson.isJsonArray() ) {
                    if( customizationJson.getAsJsonArray().size() != 0 ) {
                        adProfileResponse.customization = gson.fromJson( customizationJson, ADProfileResponse.Customization.class );
                    }
                } else if( !customizationJson.isJsonNull() ) {
                    adProfileResponse.customization = gson.fromJson( customizationJson, ADProfileResponse.Customization.class );
                }

                // Both currency keys are required; a missing one makes get return null and the
                // chained call throw.
                adProfileResponse.currencyName = currencyJson.getAsJsonObject().get( "name" ).getAsString();
                adProfileResponse.showCurrency = currencyJson.getAsJsonObject().get( "visible" ).getAsBoolean();

                // JSON null or 0 means no profile surveys, and any other number means true, so 2
                // gives true. A missing key throws, and a non-numeric string throws
                // NumberFormatException from getAsInt.
                if( settingsJson.getAsJsonObject().get( "profile_surveys" ).isJsonNull() ||
                        settingsJson.getAsJsonObject().get( "profile_surveys" ).getAsInt() == 0 ) {
                    adProfileResponse.isProfileSurveys = false;
                } else {
                    adProfileResponse.isProfileSurveys = true;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(responseCode, adProfileResponse);
                        }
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

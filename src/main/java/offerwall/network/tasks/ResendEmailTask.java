/*
 * Background job that asks the server to resend an email verification for a user profile,
 * reporting the outcome through a ResponseCallback on the Handler's thread. run() builds the path
 * from the publisher id, the client's static userId, the profile id and the key, and sends a POST
 * with no body. A 200 reply reads and logs the body, then reports onSuccess with an empty string.
 * Any other status reports onFailure with code 0, the same code used when an exception is caught.
 */
package offerwall.network.tasks;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import app.utils.ResourceUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import offerwall.network.tasks.listeners.ResponseCallback;

public class ResendEmailTask implements Runnable {

    public final AdscendClient sdk;
    public final String publisherId;
    public final Handler handler;
    public final ResponseCallback listener;
    public final String profileId;
    public final String profileKey;

    public ResendEmailTask(AdscendClient sdk, String publisherId, String profileId, String profileKey, Handler handler, ResponseCallback listener) {
        this.sdk = sdk;
        this.publisherId = publisherId;
        this.handler = handler;
        this.listener = listener;
        this.profileId = profileId;
        this.profileKey = profileKey;
    }

    @Override
    public void run() {
        try {
            // The user segment comes from the client's static userId, read when run() executes
            // rather than when the task is built. Example path:
            // /v1/publisher/7/user-profile/U/3/K/email/verification.json.
            Uri.Builder builder = new Uri.Builder();
            // profileId and profileKey are path segments, so Uri.Builder percent-encodes characters
            // like '@' and '/'.
            builder.scheme("https").encodedAuthority(AdscendClient.host)
                    .appendPath("v1")
                    .appendPath( "publisher" )
                    .appendPath( publisherId )
                    .appendPath( "user-profile" )
                    .appendPath( AdscendClient.userId )
                    .appendPath( profileId )
                    .appendPath( profileKey )
                    .appendPath( "email" )
                    .appendPath( "verification.json" );

            String requestUrl = builder.build().toString();
            Log.d( sdk.logTag, "resendEmail " + requestUrl );
            URL url = new URL( requestUrl );
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            // setRequestMethod must come before getResponseCode, which sends the request. No body
            // is written, so the POST carries only the URL.
            conn.setRequestMethod( "POST" );
            final int responseCode = conn.getResponseCode();
            Log.d( sdk.logTag, "resendEmail response code: " + responseCode );

            if( responseCode == HttpURLConnection.HTTP_OK ) {
                // The body is read only for logging; the callback receives an empty string
                // whatever it contains.
                String res = ResourceUtils.readStream(conn.getInputStream());
                Log.d( sdk.logTag, res );

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(responseCode, "");
                    }
                });
            } else {
                Log.d( sdk.logTag, "Failure in Connecting to Server" );
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure( 0, "Failure in Connecting to Server" );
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

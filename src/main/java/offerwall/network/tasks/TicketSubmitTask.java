/*
 * Background job that files a support ticket by POSTing to the user's tickets endpoint, with every
 * ticket field sent as a URL query parameter rather than in a request body. run() always appends
 * the required fields, and adds offerName and completedAt only when they are non-null. It then
 * sends the request and reads the body. A 201 Created reports onSuccess with a placeholder Object,
 * and any other code reports onFailure with the status. Exceptions report onFailure with code 0
 * through the Handler.
 */
package offerwall.network.tasks;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import app.utils.ResourceUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import offerwall.network.tasks.model.SupportTicket;
import offerwall.network.tasks.listeners.ResponseCallback;

public class TicketSubmitTask implements Runnable {

    public final AdscendClient sdk;
    public final String publisherId;
    public final String profileId;
    public final Handler handler;
    public final ResponseCallback listener;

    public final SupportTicket ticket;

    public TicketSubmitTask(AdscendClient sdk, String publisherId, String profileId, SupportTicket ticket, Handler handler, ResponseCallback listener) {
        this.sdk = sdk;
        this.publisherId = publisherId;
        this.profileId = profileId;
        this.ticket = ticket;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Uri.Builder builder = new Uri.Builder();
            // appendQueryParameter percent-encodes each value, so spaces or '&' in the message
            // cannot split parameters.
            builder.scheme( "https" ).encodedAuthority(AdscendClient.host)
                    .appendPath( "adwall" )
                    .appendPath( "api" )
                    .appendPath( "publisher" )
                    .appendPath( publisherId )
                    .appendPath( "profile" )
                    .appendPath( profileId )
                    .appendPath( "user" )
                    .appendPath( AdscendClient.userId )
                    .appendPath( "tickets.json" )
                    .appendQueryParameter( "name", ticket.name )
                    .appendQueryParameter( "email", ticket.email )
                    .appendQueryParameter("message", ticket.message)
                    .appendQueryParameter("click_id", ticket.clickId)
                    .appendQueryParameter("offer_id", ticket.offerId)
                    .appendQueryParameter("subject", ticket.subject);

            // Optional fields are left out entirely when null rather than sent empty.
            if (ticket.offerName != null) {
                builder.appendQueryParameter("offer_name", ticket.offerName);
            }

            if (ticket.completedAt != null) {
                builder.appendQueryParameter("completed_at", ticket.completedAt);
            }

            String requestUrl = builder.build().toString();
            URL url = new URL( requestUrl );
            HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            conn.setRequestMethod( "POST" );
            final int responseCode = conn.getResponseCode();
            Log.d( sdk.logTag, "makePOST " + responseCode );
            // The body is read and discarded before the status check. For statuses of 400 and
            // above, HttpURLConnection throws here, so those replies reach the catch block and
            // report code 0 instead of their status.
            ResourceUtils.readStream(conn.getInputStream());

            // This second getResponseCode returns the status cached by the first call. Only 201
            // counts as success, so a 200 reply is reported as a failure.
            if( conn.getResponseCode() == HttpURLConnection.HTTP_CREATED ) {
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess( responseCode, new Object() );
                    }
                } );
            }
            else {
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure( responseCode, "Failure in Connecting to Server" );
                    }
                } );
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

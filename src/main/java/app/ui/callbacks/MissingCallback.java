/*
 * Holds the MissingActivity for support ticket requester callbacks and declares no methods of its
 * own.
 */
package app.ui.callbacks;

import com.offertoro.sdk.ui.activity.MissingActivity;

import app.wall.requests.SupportTicketRequester;

public class MissingCallback implements SupportTicketRequester.SupportTicketCallback {

    public final MissingActivity activity;

    public MissingCallback(MissingActivity activity) {
        this.activity = activity;
    }
}

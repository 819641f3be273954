package app.request;

import android.content.Intent;

/**
 * A {@link RequestCallback} for requests whose result is handed back as an {@link Intent}.
 */
public interface IntentCallback extends RequestCallback {

    /**
     * Called with the intent produced by the request.
     *
     * @param intent The resulting intent.
     */
    void onIntent(Intent intent);

}

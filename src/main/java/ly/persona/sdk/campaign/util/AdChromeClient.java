package ly.persona.sdk.campaign.util;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The SDK's WebChromeClient: onPageLoaded runs when the page's progress reaches 100.
 */
public class AdChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // This fires on every report of 100, so onPageLoaded may run more than once per page.
        if (newProgress == 100) {
            onPageLoaded();
        }
    }

    /**
     * Does nothing here. Subclasses override it.
     */
    public void onPageLoaded() {
    }
}

/*
 * Opens an offer's link in WebViewActivity once an advertising id is known. On click it asks
 * Helpers for the id. The callback hides the loading view, fills the user id into the link
 * template, adds the id as the gaid query parameter, starts the web view and dismisses the popup.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.offertoro.sdk.ui.activity.OfferToroWallActivity;
import com.offertoro.sdk.ui.activity.WebViewActivity;

import app.offers.util.SdkConfig;
import app.model.types.Placement;
import app.util.Helpers;
import app.util.UserSession;

public class ProceedClickListener implements View.OnClickListener {

    public final OfferToroWallActivity activity;
    /**
     * Offer link that may hold the [USER_ID] placeholder, taken from the tapped offer.
     */
    public final String urlTemplate;

    public ProceedClickListener(OfferToroWallActivity activity, String urlTemplate) {
        this.activity = activity;
        this.urlTemplate = urlTemplate;
    }

    @Override
    public void onClick(View view) {
        Helpers.fetchAdvertisingId(activity, new UserSession.AdIdCallback() {
            @Override
            public void onAdIdReceived(String adId) {
                // The loading view shown on the row tap is hidden whether or not an id came back.
                activity.loadingView.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(adId)) {
                    String proceedUrl = urlTemplate;
                    final String userId;
                    if (activity.placement == Placement.SDK_WALL) {
                        userId = SdkConfig.getInstance().userId;
                    } else {
                        userId = SdkConfig.getInstance().userId;
                    }
                    if (userId == null) {
                        // as when the wall opens without a user id: the screen closes
                        activity.offerPopup.dismiss();
                        activity.finish();
                        return;
                    }
                    // Put the user id into the offer link's placeholder.
                    proceedUrl = proceedUrl != null && userId != null ? proceedUrl.replace("[USER_ID]", userId) : null;

                    // For example, a template ending in ?u=[USER_ID] with user 42 and id abc
                    // becomes ?u=42&gaid=abc.
                    Uri.Builder builder = Uri.parse(proceedUrl).buildUpon();
                    builder.appendQueryParameter("gaid", adId);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", builder.build().toString());
                    // The popup field is read here, after the web view starts, so the popup
                    // current at that moment is the one closed.
                    activity.startActivity(intent);
                    // The popup closes once the web view is launched. When no id arrives, it
                    // stays open and a toast is shown.
                    activity.offerPopup.dismiss();
                } else {
                    Toast.makeText(activity, "Can't get advertising ID!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

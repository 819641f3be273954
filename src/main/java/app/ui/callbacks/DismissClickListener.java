/*
 * Dismisses the wall activity's current offer popup when the bound view, the popup's close icon,
 * is clicked.
 */
package app.ui.callbacks;

import android.view.View;

import com.offertoro.sdk.ui.activity.OfferToroWallActivity;

public class DismissClickListener implements View.OnClickListener {

    public final OfferToroWallActivity activity;

    public DismissClickListener(OfferToroWallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.offerPopup.dismiss();
    }
}

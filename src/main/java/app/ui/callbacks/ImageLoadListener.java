/*
 * Handles image loading for one attachment banner on the MissingActivity screen. A failure shows a
 * short toast. A success adds the banner to the attachments layout and rechecks whether submitting
 * is allowed. Start and cancel events are ignored.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.game.cash.rewards.R;
import com.offertoro.sdk.ui.activity.MissingActivity;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import app.ui.views.OfferBanner;

public class ImageLoadListener implements ImageLoadingListener {

    public final MissingActivity activity;
    public final OfferBanner view;

    public ImageLoadListener(MissingActivity activity, OfferBanner view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Toast.makeText(activity, activity.getString(R.string.could_not_attach_image), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The banner is added only once its image has loaded, so a failed load adds nothing.
        activity.attachmentsLayout.addView(this.view);
        // Adding a banner can change canSubmit's answer, so the button state is refreshed right
        // after.
        activity.submitButton.setEnabled(MissingActivity.canSubmit(activity));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}

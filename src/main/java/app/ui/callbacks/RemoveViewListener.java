/*
 * When a banner's removal animation ends, takes the banner out of the attachments layout and
 * refreshes the submit button from canSubmit.
 */
package app.ui.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

import com.offertoro.sdk.ui.activity.MissingActivity;

import app.ui.views.OfferBanner;

public class RemoveViewListener extends AnimatorListenerAdapter {
    public final MissingActivity activity;
    public final OfferBanner view;

    public RemoveViewListener(MissingActivity activity, OfferBanner view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        LinearLayout linearLayout = activity.attachmentsLayout;
        // A null layout skips both the removal and the button update.
        if (linearLayout != null) {
            activity.attachmentsLayout.removeView(view);
            activity.submitButton.setEnabled(MissingActivity.canSubmit(activity));
        }
    }
}

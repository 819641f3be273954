/*
 * Copies each animated value into the bar's rotationOffset without invalidating, so the change
 * shows only when another listener redraws the view.
 */
package ads.campaign.ui;

import android.animation.ValueAnimator;

public class OffsetListener implements ValueAnimator.AnimatorUpdateListener {

    public final VideoProgressBar view;

    public OffsetListener(final VideoProgressBar view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.rotationOffset = (float) animation.getAnimatedValue();
    }

}

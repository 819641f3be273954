/*
 * Writes each animated value into the bar's rotationOffset but does not invalidate, so the sweep
 * animator that runs beside it does the redraw.
 */
package ads.campaign.ui;

import android.animation.ValueAnimator;

public class RotationListener implements ValueAnimator.AnimatorUpdateListener {

    public final VideoProgressBar view;

    public RotationListener(final VideoProgressBar view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.rotationOffset = (Float) animation.getAnimatedValue();
    }

}

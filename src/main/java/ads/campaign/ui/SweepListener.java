/*
 * Writes each animated value into the bar's sweepAngle and invalidates, so onDraw's indeterminate
 * branch redraws the arc at its new length.
 */
package ads.campaign.ui;

import android.animation.ValueAnimator;

public class SweepListener implements ValueAnimator.AnimatorUpdateListener {

    public final VideoProgressBar view;

    public SweepListener(final VideoProgressBar view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.sweepAngle = (Float) animation.getAnimatedValue();
        view.invalidate();
    }

}

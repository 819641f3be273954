/*
 * Moves the arc's start forward while its end stays fixed: currentAngle takes the animated value,
 * sweepAngle shrinks by the same amount, and the view is redrawn.
 */
package ads.campaign.ui;

import android.animation.ValueAnimator;

public class SweepOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    public final VideoProgressBar view;
    public final float maxSweep;
    public final float start;

    public SweepOffsetListener(final VideoProgressBar view, float maxSweep, float start) {
        this.view = view;
        this.maxSweep = maxSweep;
        this.start = start;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        view.currentAngle = ((float) animation.getAnimatedValue());
        // With start -90 and maxSweep 285, a currentAngle of -90 gives a sweep of 285, and 180
        // gives 15.
        view.sweepAngle = maxSweep - view.currentAngle + start;
        view.invalidate();
    }

}

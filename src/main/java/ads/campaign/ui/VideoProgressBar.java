/*
 * Draws one circular arc whose shape is driven by animators. In determinate mode, startSpinning
 * swoops currentAngle through one turn while progressAnimator eases animatedProgress toward
 * progress, and onDraw sweeps animatedProgress/maxProgress of 360 degrees. In indeterminate mode,
 * a chain of steps AnimatorSets grows and shrinks sweepAngle and advances rotationOffset through
 * the listener classes, and the chain restarts itself when it ends without being cancelled.
 * Attach, detach and visibility changes start and stop the animators. Measurement forces a square
 * content area whose side, size, sets the arc bounds inset by thickness.
 */
package ads.campaign.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.game.cash.rewards.R;

import java.util.ArrayList;
import java.util.List;

import ly.persona.sdk.campaign.ThemeAttrs;

/**
 * A circular ProgressBar that spins while indeterminate and otherwise animates towards the value
 * given to {@link #setProgress(float)}; see also {@link #setIndeterminate(boolean)}
 **/
public final class VideoProgressBar extends View {

    /**
     * Side of the square area, set in onMeasure and onSizeChanged; it is zero until the first
     * layout.
     */
    public int size = 0;

    /**
     * Oval passed to drawArc, recomputed by updateArcBounds from size, padding and thickness.
     */
    public RectF arcBounds;

    public Paint paint;

    /**
     * Arc length used only in indeterminate mode; onDraw computes its own local sweep for
     * determinate mode.
     */
    public float sweepAngle;
    /**
     * Added to currentAngle only when drawing in indeterminate mode.
     */
    public float rotationOffset;
    /**
     * Target value; animatedProgress is what gets drawn, except in the layout editor, where
     * progress is drawn directly.
     */
    public float progress;
    public float animatedProgress;
    /**
     * Divisor in onDraw, so progress/maxProgress of a full turn is drawn; a value of zero gives a
     * non-finite sweep angle.
     */
    public float maxProgress;
    public int thickness;
    public int color;
    /**
     * Length of one indeterminate segment pair per step: each of the four animators in a step runs
     * animDuration / steps / 2 ms using integer division, so 4000 with 3 steps gives 666 ms.
     */
    public int animDuration;
    public int swoopDuration;
    public int syncDuration;
    /**
     * Number of extend-and-retract segments chained into one indeterminate cycle.
     */
    public int steps;
    public boolean indeterminate;
    public boolean autoStart;
    /**
     * Angle where the determinate arc begins; startSpinning resets currentAngle to it before each
     * swoop.
     */
    public float startAngle;
    /**
     * Start angle given to drawArc in both modes; the swoop animates it in determinate mode and
     * SweepOffsetListener in indeterminate mode.
     */
    public float currentAngle;

    /**
     * Callers add to this public list directly; each callback iterates it on the thread that
     * triggers the event.
     */
    public List<ProgressListener> listeners = new ArrayList<>();

    /**
     * Kept so startSpinning and stopSpinning can cancel the running animators; stopSpinning also
     * sets them to null.
     */
    public AnimatorSet indeterminateAnimator;
    public ValueAnimator startAnimator;
    public ValueAnimator progressAnimator;

    public VideoProgressBar(Context context) {
        super(context);
        // With a null AttributeSet, values come only from the theme or from the resource defaults
        // passed to each getter.
        TypedArray a = getContext().obtainStyledAttributes(null, ThemeAttrs.progressBarAttrs, 0, 0);
        Resources res = getResources();
        progress = a.getFloat(R.styleable.VideoProgressBar_cpv_progress, res.getInteger(R.integer.cpv_default_progress));
        maxProgress = a.getFloat(R.styleable.VideoProgressBar_cpv_maxProgress, res.getInteger(R.integer.cpv_default_max_progress));
        thickness = a.getDimensionPixelSize(R.styleable.VideoProgressBar_cpv_thickness, res.getDimensionPixelSize(R.dimen.cpv_default_thickness));
        indeterminate = a.getBoolean(R.styleable.VideoProgressBar_cpv_indeterminate, res.getBoolean(R.bool.cpv_default_is_indeterminate));
        autoStart = a.getBoolean(R.styleable.VideoProgressBar_cpv_animAutostart, res.getBoolean(R.bool.cpv_default_anim_autostart));
        startAngle = a.getFloat(R.styleable.VideoProgressBar_cpv_startAngle, res.getInteger(R.integer.cpv_default_start_angle));
        currentAngle = startAngle;
        // Colour order: an explicit cpv_color, then the app's own colorAccent theme attribute if
        // the package declares one (getIdentifier returns 0 otherwise), then the platform
        // colorAccent, and finally the resource default.
        int colorAccentResId = getContext().getResources().getIdentifier("colorAccent", "attr", getContext().getPackageName());
        if (a.hasValue(R.styleable.VideoProgressBar_cpv_color)) {
            color = a.getColor(R.styleable.VideoProgressBar_cpv_color, res.getColor(R.color.cpv_default_color));
        } else if (colorAccentResId != 0) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(colorAccentResId, typedValue, true);
            color = typedValue.data;
        } else {
            TypedArray ta = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            color = ta.getColor(0, res.getColor(R.color.cpv_default_color));
            ta.recycle();
        }

        animDuration = a.getInteger(R.styleable.VideoProgressBar_cpv_animDuration, res.getInteger(R.integer.cpv_default_anim_duration));
        swoopDuration = a.getInteger(R.styleable.VideoProgressBar_cpv_animSwoopDuration, res.getInteger(R.integer.cpv_default_anim_swoop_duration));
        syncDuration = a.getInteger(R.styleable.VideoProgressBar_cpv_animSyncDuration, res.getInteger(R.integer.cpv_default_anim_sync_duration));
        steps = a.getInteger(R.styleable.VideoProgressBar_cpv_animSteps, res.getInteger(R.integer.cpv_default_anim_steps));
        // Recycled after the last read, so the array must not be touched after this line.
        a.recycle();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Must follow the creation of paint, because updatePaint writes into it.
        updatePaint();
        arcBounds = new RectF();
    }


    /**
     * Cancels every running animator first, so two runs never write the same fields, then builds
     * fresh animators for the current mode.
     */
    public void startSpinning() {
        if (startAnimator != null && startAnimator.isRunning()) {
            startAnimator.cancel();
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        if (indeterminateAnimator != null && indeterminateAnimator.isRunning()) {
            indeterminateAnimator.cancel();
        }
        if (indeterminate) {
            // Indeterminate arcs begin at the 15-degree minimum that each extend animator grows
            // from.
            sweepAngle = 15;
            indeterminateAnimator = new AnimatorSet();
            AnimatorSet prevSet = null, nextSet;
            // Chains the sets so that step k plays after step k-1, forming one full cycle.
            for (int k = 0; k < steps; k++) {
                nextSet = createIndeterminateAnimator(k);
                AnimatorSet.Builder builder = indeterminateAnimator.play(nextSet);
                if (prevSet != null) {
                    builder.after(prevSet);
                }
                prevSet = nextSet;
            }
            // Restarts the cycle when it finishes on its own. A cancel also triggers
            // onAnimationEnd, so this flag keeps stopSpinning or a new startSpinning from starting
            // it again.
            indeterminateAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        startSpinning();
                    }
                }
            });
            indeterminateAnimator.start();
            // onStart fires only for indeterminate starts, and again on each automatic restart.
            for (ProgressListener listener : listeners) {
                listener.onStart();
            }
        } else {
            // Determinate start: currentAngle decelerates through one full turn from startAngle
            // while animatedProgress climbs linearly from zero to progress, and each animator
            // redraws on every frame.
            currentAngle = startAngle;
            startAnimator = ValueAnimator.ofFloat(currentAngle, currentAngle + 360);
            startAnimator.setDuration(swoopDuration);
            startAnimator.setInterpolator(new DecelerateInterpolator(2));
            startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentAngle = ((float) animation.getAnimatedValue());
                    invalidate();
                }
            });
            startAnimator.start();
            // Resetting to zero makes every start replay the fill from empty.
            animatedProgress = 0;
            progressAnimator = ValueAnimator.ofFloat(animatedProgress, progress);
            progressAnimator.setDuration(syncDuration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            progressAnimator.start();
        }
    }


    /**
     * Cancels and drops every animator without notifying listeners; cancelling the indeterminate
     * set sets its restart guard.
     */
    public void stopSpinning() {
        if (startAnimator != null) {
            startAnimator.cancel();
            startAnimator = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        if (indeterminateAnimator != null) {
            indeterminateAnimator.cancel();
            indeterminateAnimator = null;
        }
    }


    /**
     * Builds one segment. The front end extends from 15 to maxSweep while rotationOffset moves
     * half a step, then the back end catches up to leave 15 degrees while rotationOffset covers
     * the other half. With 4 steps, maxSweep is 285, step 1 starts at 180, and rotation runs from
     * 180 to 360.
     */
    private AnimatorSet createIndeterminateAnimator(float step) {
        // maxSweep - 15 equals 360 - 360/steps, so each step moves the start that far and the arc
        // drifts around the circle from one segment to the next.
        float maxSweep = 360f * (steps - 1) / steps + 15;
        final float start = -90 + step * (maxSweep - 15);
        // Across the steps of one cycle, rotationOffset runs from 0 to 720 degrees in total.
        int rotationAngle = 720;
        // The extend phase leaves currentAngle alone; for every step after the first it stays
        // where the previous retract left it, which equals this step's start.
        final ValueAnimator frontEndExtend = ValueAnimator.ofFloat(15, maxSweep);
        frontEndExtend.setDuration(animDuration / steps / 2);
        frontEndExtend.setInterpolator(new DecelerateInterpolator(1));
        frontEndExtend.addUpdateListener(new SweepListener(this));
        final ValueAnimator rotateAnimator1 = ValueAnimator.ofFloat(step * rotationAngle * 1f / steps, (step + .5f) * rotationAngle * 1f / steps);
        rotateAnimator1.setDuration(animDuration / steps / 2);
        rotateAnimator1.setInterpolator(new LinearInterpolator());
        rotateAnimator1.addUpdateListener(new RotationListener(this));
        final ValueAnimator frontEndRetract = ValueAnimator.ofFloat(start, start + maxSweep - 15);
        frontEndRetract.setDuration(animDuration / steps / 2);
        frontEndRetract.setInterpolator(new DecelerateInterpolator(1));
        frontEndRetract.addUpdateListener(new SweepOffsetListener(this, maxSweep, start));
        final ValueAnimator rotateAnimator2 = ValueAnimator.ofFloat((step + .5f) * rotationAngle * 1f / steps, (step + 1) * rotationAngle * 1f / steps);
        rotateAnimator2.setDuration(animDuration / steps / 2);
        rotateAnimator2.setInterpolator(new LinearInterpolator());
        rotateAnimator2.addUpdateListener(new OffsetListener(this));
        AnimatorSet set = new AnimatorSet();
        set.play(frontEndExtend).with(rotateAnimator1);
        // Retraction and the second rotation start when the first rotation ends, and the first
        // rotation lasts as long as the extension.
        set.play(frontEndRetract).with(rotateAnimator2).after(rotateAnimator1);
        return set;
    }


    /**
     * Insets the oval by padding plus the full stroke thickness; with size 100, zero padding and
     * thickness 8, the oval spans 8 to 92.
     */
    public final void updateArcBounds() {
        int xOffset = getPaddingLeft();
        int yOffset = getPaddingTop();
        arcBounds.set(xOffset + thickness, yOffset + thickness, size - xOffset - thickness, size - yOffset - thickness);
    }


    /**
     * Stroke style with butt caps, so the arc ends are cut flat at the exact angles; it runs again
     * whenever colour or thickness changes.
     */
    public final void updatePaint() {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * Get the color of the progressBar
     *
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * Returns the maximum progress the View can hold
     *
     * @return an float representing the maximum progress
     */
    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * Returns the current progress
     *
     * @return an float representing the progress
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Get the stroke thickness of the progressBar
     *
     * @return the stroke thickness
     */
    public int getThickness() {
        return thickness;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without autoStart, the bar stays still until startSpinning is called or the visibility
        // changes.
        if (autoStart) {
            startSpinning();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animators so they no longer update a detached view.
        stopSpinning();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No animators run in the layout editor, so the target progress is drawn directly.
        float temp = isInEditMode() ? progress : animatedProgress;
        // With animatedProgress 25 and maxProgress 100, the determinate arc spans 90 degrees from
        // currentAngle.
        float sweepAngle = temp / maxProgress * 360;
        if (!indeterminate) {
            canvas.drawArc(arcBounds, currentAngle, sweepAngle, false, paint);
        } else {
            // Indeterminate mode ignores the local sweep and draws the field sweepAngle from
            // currentAngle plus rotationOffset.
            canvas.drawArc(arcBounds, currentAngle + rotationOffset, this.sweepAngle, false, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller content side as size and reports a square plus padding; 300 by 200
        // with 10 padding on every side gives a size of 180 and a result of 200 by 200.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int xPad = getPaddingLeft() + getPaddingRight();
        int yPad = getPaddingTop() + getPaddingBottom();
        int width = getMeasuredWidth() - xPad;
        int height = getMeasuredHeight() - yPad;
        size = width < height ? width : height;
        setMeasuredDimension(size + xPad, size + yPad);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Here size becomes the smaller full dimension, padding included, replacing the
        // content-only value from onMeasure.
        size = w < h ? w : h;
        updateArcBounds();
    }


    public void setColor(int color) {
        this.color = color;
        updatePaint();
        invalidate();
    }


    public void setIndeterminate(boolean indeterminate) {
        // Only a real mode change restarts the animation and notifies listeners; setting the same
        // mode only stores it.
        boolean sameMode = this.indeterminate == indeterminate;
        this.indeterminate = indeterminate;
        if (!sameMode) {
            startSpinning();
        }
        if (!sameMode) {
            for (ProgressListener listener : listeners) {
                listener.onIndeterminateChanged(indeterminate);
            }
        }
    }


    public void setMaxProgress(float max) {
        // No animation runs here, so the drawn arc jumps straight to the new ratio.
        maxProgress = max;
        invalidate();
    }


    /**
     * Stores the target and, in determinate mode, animates from the value currently drawn rather
     * than the old target, so an interrupted animation carries on from where it was.
     */
    public void setProgress(final float progress) {
        this.progress = progress;
        if (!indeterminate) {
            //Only a determinate ProgressBar should display progress.
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            progressAnimator = ValueAnimator.ofFloat(animatedProgress, progress);
            progressAnimator.setDuration(syncDuration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // Also fires when a later setProgress cancels this animator, because a cancel ends it
            // too.
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    for (ProgressListener listener : listeners)
                        listener.onProgressAnimated(progress);
                }
            });
            progressAnimator.start();
        }
        invalidate();
        // onProgressChanged fires at once in both modes, before any animation finishes.
        for (ProgressListener listener : listeners) {
            listener.onProgressChanged(progress);
        }
    }


    /**
     * The bounds depend on thickness, so they are recomputed along with the paint.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        updatePaint();
        updateArcBounds();
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // The old visibility is read before super changes it, so animators start or stop only on a
        // real change.
        int currentVisibility = getVisibility();
        super.setVisibility(visibility);
        if (visibility != currentVisibility) {
            if (visibility == View.VISIBLE) {
                startSpinning();
            } else if (visibility == View.INVISIBLE ||
                    visibility == View.GONE) {
                stopSpinning();
            }
        }
    }

}

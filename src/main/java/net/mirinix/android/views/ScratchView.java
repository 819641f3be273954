package net.mirinix.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.scratch.task.ScratchPercentTask;

/**
 * A silver coating over what lies beneath it, scratched away with the finger. After each stroke a
 * ScratchPercentTask measures the cleared share of the coating; the listener hears of the share and,
 * once it reaches REVEAL_PERCENT, that the ticket is revealed.
 */
public class ScratchView extends View {

    /** The cleared share of the coating at which the ticket counts as revealed. */
    public static final float REVEAL_PERCENT = 0.7f;

    /**
     * Called on the thread that delivers the measurement, with percent as a share from 0 to 1.
     */
    public interface ScratchListener {
        void onScratchProgress(ScratchView scratchView, float percent);

        void onScratchComplete(ScratchView scratchView);
    }

    /** The coating; cleared pixels are fully transparent (all bytes zero). */
    public Bitmap sourceBitmap;
    /** Measurements started and not yet done. */
    public volatile int pendingTasks;
    /** The cleared share, from the last measurement. */
    public float percent;
    public ScratchListener listener;

    private Canvas coating;
    private final Path stroke = new Path();
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR makes erased pixels fully transparent, which is what the measurement counts as
        // cleared.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        // 36 dp wide; e.g. 108 px at density 3.
        eraser.setStrokeWidth(36 * getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(ScratchListener listener) {
        this.listener = listener;
    }

    public boolean isFinished() {
        return percent >= REVEAL_PERCENT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized view gets no bitmap, so drawing and touches are skipped until it has a
        // size.
        if (w == 0 || h == 0) return;
        // Each size change makes a new, fully coated bitmap and resets percent, so earlier
        // scratches are lost.
        sourceBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Opaque, so no pixel counts as cleared until the eraser reaches it.
        sourceBitmap.eraseColor(0xFFB8B8C0);
        coating = new Canvas(sourceBitmap);
        percent = 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sourceBitmap != null) canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered here.
        if (sourceBitmap == null || isFinished()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke.reset();
                stroke.moveTo(x, y);
                // A line to the same point lets a tap with no movement clear a round dot.
                stroke.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stroke.lineTo(x, y);
                // The last point is drawn before the path is reset; the measurement then sees the
                // whole stroke.
                coating.drawPath(stroke, eraser);
                stroke.reset();
                invalidate();
                startMeasuring(true);
                return true;
            default:
                // Other actions, such as a second finger, are taken but draw nothing.
                return true;
        }
        // The whole path so far is drawn again on each move; clearing cleared pixels changes
        // nothing.
        coating.drawPath(stroke, eraser);
        invalidate();
        startMeasuring(false);
        return true;
    }

    /** Measures the whole coating: always at the stroke's end, during it only when none is running. */
    private void startMeasuring(boolean always) {
        // During a stroke at most one measurement runs at a time; the stroke's end starts one
        // regardless.
        if (!always && pendingTasks > 0) return;
        pendingTasks++;
        // The region is the whole coating: left, top, width and height.
        new ScratchPercentTask(this).execute(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
    }
}

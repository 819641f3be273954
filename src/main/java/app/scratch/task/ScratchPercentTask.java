/*
 * Measures, on a background thread, what fraction of a rectangle of the ScratchView's source
 * bitmap is zero bytes, and reports that fraction back to the view. doInBackground takes x, y,
 * width and height in that order, crops the rectangle, copies its raw bytes and counts the zeros.
 * Its finally block decrements the view's pendingTasks whether or not the work succeeds.
 * onPostExecute then stores the result in view.percent and fires the view listener's progress and
 * completion callbacks.
 */
package app.scratch.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.nio.ByteBuffer;

import net.mirinix.android.views.ScratchView;

public class ScratchPercentTask extends AsyncTask<Integer, Void, Float>
{
    public final ScratchView view;

    public ScratchPercentTask(ScratchView scratchImageView)
    {
        view = scratchImageView;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public Float doInBackground(Integer... params)
    {
        try
        {
            int x = params[0];
            int y = params[1];
            int width = params[2];
            int height = params[3];

            Bitmap cropped = Bitmap.createBitmap(view.sourceBitmap, x, y, width, height);

            if (cropped == null) return 0f;
            // Sized as row stride times height, so any padding bytes at the end of each row are
            // part of the buffer and the count.
            ByteBuffer buf = ByteBuffer.allocate(cropped.getHeight() * cropped.getRowBytes());

            cropped.copyPixelsToBuffer(buf);

            byte[] array = (buf.array());

            int counter = 0;

            // Fraction of zero bytes (cleared pixels) in the area
            for (byte b : array)
            {
                if (b == 0)
                    counter++;
            }

            return (float) counter / (float) array.length;

        }
        finally
        {
            view.pendingTasks--;
        }
    }

    @Override
    public void onPostExecute(Float percent)
    {
        // Once the view is finished, later results are dropped, so onScratchComplete is not fired
        // again by a task that ends afterwards.
        if (view.isFinished())
            return;

        float lastPercent = view.percent;
        view.percent = percent;

        // Progress is reported only when the value changed. Completion is checked against the
        // percent just stored.
        if (lastPercent != percent)
            view.listener.onScratchProgress(view, view.percent);

        if (view.isFinished())
            view.listener.onScratchComplete(view);
    }

}

/*
 * Base activity for screens that lock to portrait, report errors, show progress and debounce taps.
 * Configuration errors close the screen. Other errors go to a supplied error view or, without one,
 * to a long toast. A stored time stamp marks the last action so that repeats within 450 ms can be
 * refused.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.game.cash.rewards.R;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.ui.view.ErrorView;

import app.error.ErrorCode;
import app.util.Helpers;

public class ProgressActivity extends Activity {

    /**
     * Starts at 0, so the first isThrottled call always returns false.
     */
    public long lastActionTime = 0;
    public ProgressDialog progressDialog;

    public void showError(OTException cause, ErrorView errorView) {
        if (cause.errorType == ErrorCode.CONFIGURATION) {
            finish();
        } else if (errorView == null) {
            Toast.makeText(this, "Critical Error received. Please notify the Offertoro team immediately. ", Toast.LENGTH_LONG).show();
        } else {
            errorView.showMessage(cause.getMessage());
        }
    }

    /**
     * Multiplies the spinner drawable by the header colour. Any failure, such as a missing
     * drawable, is logged and the bar keeps its own colour.
     */
    public static void tintProgressBar(Context context, ProgressBar progressBar) {
        try {
            int color = Helpers.getColor(context, R.color.ot_header_dg);
            Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
            indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the field makes later calls do nothing until a new dialog is set. An exception from
     * dismiss is logged, and the field stays as it was.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Returns true when less than 450 ms have passed since the last marked action.
    public boolean isThrottled(boolean markAsTriggered) {
        // For example, with the last mark at 1000 ms, a call at 1300 ms gives true and a call at
        // 1450 ms gives false.
        boolean result = (System.currentTimeMillis() - lastActionTime) < 450;
        // Marking happens after the check, so a throttled call that asks to mark still restarts
        // the 450 ms window.
        if (markAsTriggered) {
            markActionTime();
        }
        return result;
    }

    public void markActionTime() {
        lastActionTime = System.currentTimeMillis();
    }
}

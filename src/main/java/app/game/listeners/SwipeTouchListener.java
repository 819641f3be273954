/*
 * Turns touches on a view into swipe gestures for the GameSwipeActivity. A press shows the hint
 * image and records the start point, and each move nudges the hint upward. On release the
 * direction is chosen by the larger axis of travel; an upward swipe updates the stored swipe
 * count, may show a limit dialog or an ad, raises the score and speed readouts, and notifies the
 * SwipeListener. Release and cancel both re-anchor the hint at the bottom and hide it. The static
 * hintView and anchorView, plus contentView and listener, are read without null checks, so they
 * must be set before touches arrive.
 */
package app.game.listeners;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.cash.rewards.R;

import java.util.Locale;

import app.util.AdPrefs;
import app.util.DialogHelper;

import net.mirinix.android.game.GameSwipeActivity;

import androidx.appcompat.app.AlertDialog;

import timber.log.Timber;

public class SwipeTouchListener implements View.OnTouchListener {
    /**
     * Static, so shared by every instance; its id is the view the hint's left edge is aligned to
     * when it is reset.
     */
    public static ImageView anchorView;
    /**
     * Press position in view coordinates, kept until the matching release to compute the travel.
     */
    public float downX;
    public float downY;
    /**
     * Static hint image: shown on press, moved on each move event, then hidden and re-anchored on
     * release or cancel.
     */
    public static ImageView hintView;
    /**
     * Notified at the end of each upward swipe, after the count, score and result have been
     * updated.
     */
    public SwipeListener listener;
    /**
     * Its context is cast to GameSwipeActivity on an upward swipe, so it must belong to that
     * activity or the cast throws.
     */
    public View contentView;
    public float upX, upY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hintView.setVisibility(View.VISIBLE);
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves the hint 32 pixels up per move event with zero duration, so its travel
                // follows the number of move events, not the finger distance.
                hintView.animate().y(hintView.getY() - 32).setDuration(0).start();
                break;

            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                float deltaX = upX - downX;
                float deltaY = upY - downY;

                Direction direction;
                // Horizontal travel wins only when strictly larger; a tie, including a tap with no
                // movement, falls through to the vertical branch.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (downX < upX) {
                        direction = Direction.RIGHT;
                    } else {
                        direction = Direction.LEFT;
                    }
                } else {
                    // Screen y grows downward, so a smaller release y means an upward swipe; equal
                    // y, as in a tap, counts as BOTTOM.
                    if (downY > upY) {
                        direction = Direction.TOP;
                    } else {
                        direction = Direction.BOTTOM;
                    }
                }

                // Only upward swipes are counted and scored; other directions go straight to
                // resetting the hint.
                if (direction == Direction.TOP) {
                    GameSwipeActivity activity = (GameSwipeActivity) contentView.getContext();
                    // Once the swipe limit is reached, show a dialog whose button closes the game
                    if (AdPrefs.getSwipeTimes() >= 999) {
                        String message = activity.getString(R.string.games_limit_over);
                        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_simple_info, null, false);
                        // showMessage gets an empty string; the real text is set afterwards on the
                        // dialog's own text view.
                        AlertDialog dialog = new DialogHelper(activity, dialogView).showMessage("");
                        // findViewById returns null when the shown layout lacks these ids; the
                        // resulting NullPointerException is logged rather than thrown.
                        try {
                            TextView textView = dialog.findViewById(R.id.tv_info_simple_dialog_text);
                            Button button = dialog.findViewById(R.id.btn_info_simple_dialog_ok);
                            textView.setText(message);
                            button.setOnClickListener(new FinishDialogListener(activity, dialog));
                        } catch (NullPointerException e) {
                            Timber.e(e);
                        }
                    }
                    // Reached whether or not the limit dialog was shown. The count is read again,
                    // incremented and written under game_swipe_times; apply() updates the
                    // in-memory preferences at once and writes to disk in the background.
                    int swipeTimes = AdPrefs.getSwipeTimes() + 1;
                    AdPrefs.getPrefs().edit().putInt("game_swipe_times", swipeTimes).apply();
                    // Every 100th swipe shows an ad
                    if (AdPrefs.getSwipeTimes() % 100 == 0) {
                        // Tries the rewarded video first, then the incentivized interstitial; if
                        // neither is ready it only starts a preload, so that 100th, 200th, etc.
                        // swipe shows no ad.
                        if (activity.rewardedVideoAd.isLoaded()) {
                            activity.rewardedVideoAd.show();
                        } else if (activity.incentivizedInterstitial.isAdReadyToDisplay()) {
                            activity.incentivizedInterstitial.show(activity.getApplicationContext(), null, null, null);
                        } else {
                            activity.incentivizedInterstitial.preload(null);
                        }
                    }
                    // Once limitReached is set, swipes are still counted and still notify the
                    // listener but add nothing to the score, and the result becomes
                    // RESULT_CANCELED.
                    if (activity.limitReached) {
                        activity.setResult(Activity.RESULT_CANCELED);
                    } else {
                        // A zero score marks the first scoring swipe, so the clock for the speed
                        // readout starts here.
                        if (activity.score == 0.0F) {
                            activity.startTime = System.currentTimeMillis();
                        }
                        // Each upward swipe adds 0.01, and the new total goes into the launch
                        // intent as game_score for the caller.
                        float score = activity.score += 0.01F;
                        activity.setResult(Activity.RESULT_OK, activity.launchIntent.putExtra("game_score", score));
                        float currentScore = activity.score;
                        long currentTimeMillis = System.currentTimeMillis();
                        // Score per second since the first swipe
                        float speed = currentScore / ((currentTimeMillis - activity.startTime) / 1000F);
                        // When no whole millisecond has passed since startTime, as on the first
                        // scoring swipe, 0.01 / 0 gives positive infinity, reset here to 0;
                        // otherwise a score of 0.50 after 10000 ms gives 0.05.
                        if (speed == Double.POSITIVE_INFINITY) {
                            speed = 0.0F;
                        }
                        // maxSpeed keeps the highest speed seen so far and is shown as the second
                        // record.
                        if (activity.maxSpeed < speed) {
                            activity.maxSpeed = speed;
                        }
                        // Locale.ITALY uses a comma as decimal separator, so a score of 1.5 shows
                        // as "1,50 $".
                        activity.moneyText.setText(String.format(Locale.ITALY, "%.2f", activity.score)
                                .concat(" $"));
                        activity.record1Text.setText(String.format(Locale.ITALY, "%.2f", speed));
                        activity.record2Text.setText(String.format(Locale.ITALY, "%.2f", activity.maxSpeed));
                    }
                    // Called for every upward swipe, whether or not the limit was reached.
                    listener.swipeFinished();
                }

                // Resets the hint to a 40 dp bottom margin and animates it to 320 dp above the
                // screen bottom, converted with the system display metrics; at density 2.0 on a
                // 1920 px screen that is an 80 px margin and a target y of 1280.
                final int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, Resources.getSystem().getDisplayMetrics());
                final int screenHeightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
                final int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, Resources.getSystem().getDisplayMetrics());

                // Copies the current params so the left, top and right margins survive and only
                // the bottom margin changes.
                ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(hintView.getLayoutParams());
                margins.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, marginPx);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(margins);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.addRule(RelativeLayout.ALIGN_LEFT, anchorView.getId());
                hintView.setLayoutParams(rlp);
                // Hidden before the animation starts, so the move back happens out of sight, ready
                // for the next press.
                hintView.setVisibility(View.GONE);
                hintView.animate().y(screenHeightPx - heightPx).start();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Same reset as on release, so a cancelled gesture also leaves the hint hidden at
                // its starting spot.
                int thirdMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, Resources.getSystem().getDisplayMetrics());
                int fourthScreenHeightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
                int fourthHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, Resources.getSystem().getDisplayMetrics());

                ViewGroup.MarginLayoutParams margins2 = new ViewGroup.MarginLayoutParams(hintView.getLayoutParams());
                margins2.setMargins(margins2.leftMargin, margins2.topMargin, margins2.rightMargin, thirdMarginPx);
                RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(margins2);
                rlp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp2.addRule(RelativeLayout.ALIGN_LEFT, anchorView.getId());
                hintView.setLayoutParams(rlp2);
                hintView.setVisibility(View.GONE);
                hintView.animate().y(fourthScreenHeightPx - fourthHeightPx).start();
                break;
        }
        // Returning false lets the view's own touch handling run too; the move and release events
        // arrive only if that handling claims the gesture.
        return false;
    }

    /**
     * Callback for the end of a counted upward swipe.
     */
    public interface SwipeListener {
        void swipeFinished();
    }

    public enum Direction {
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }
}

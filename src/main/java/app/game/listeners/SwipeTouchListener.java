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

import app.game.utils.DialogBuilder;
import app.game.utils.GamePrefs;

import net.mirinix.android.game.GameSwipeActivity;
import net.mirinix.android.game.GameSwipeActivity$SwipeHandler;

import s.b.c.j;

public class SwipeTouchListener implements View.OnTouchListener {
    public static ImageView anchorView;
    public float downX;
    public float downY;
    public static ImageView hintView;
    public SwipeListener listener;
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
                hintView.animate().y(hintView.getY() - 32).setDuration(0).start();
                break;

            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                float deltaX = upX - downX;
                float deltaY = upY - downY;

                Direction direction;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (downX < upX) {
                        direction = Direction.RIGHT;
                    } else {
                        direction = Direction.LEFT;
                    }
                } else {
                    if (downY > upY) {
                        direction = Direction.TOP;
                    } else {
                        direction = Direction.BOTTOM;
                    }
                }

                if (direction == Direction.TOP) {
                    event.getAction();
                    GameSwipeActivity$SwipeHandler handler = (GameSwipeActivity$SwipeHandler) this.listener;
                    GameSwipeActivity activity = handler.this$0;
                    GamePrefs.getGameSwipeTimes();
                    // Once the swipe limit is reached, show a dialog whose button closes the game
                    if (GamePrefs.getGameSwipeTimes() >= 999) {
                        String message = activity.getString(R.string.games_limit_over);
                        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_simple_info, null, false);
                        j dialog = new DialogBuilder(activity, dialogView).show("");
                        try {
                            TextView textView = (TextView) dialog.findViewById(R.id.tv_info_simple_dialog_text);
                            Button button = (Button) dialog.findViewById(R.id.btn_info_simple_dialog_ok);
                            textView.setText(message);
                            button.setOnClickListener(new FinishDialogListener(activity, dialog));
                        } catch (NullPointerException e) {
                            a0.a.a.d.b(e);
                        }
                    }
                    int swipeTimes = GamePrefs.getGameSwipeTimes() + 1;
                    GamePrefs.preferences.edit().putInt("game_swipe_times", swipeTimes).apply();
                    GamePrefs.getGameSwipeTimes();
                    // Every 100th swipe shows an ad
                    if (GamePrefs.getGameSwipeTimes() % 100 == 0) {
                        activity.rewardedAd.isAdReadyToDisplay();
                        if (activity.interstitialAd.isLoaded()) {
                            activity.interstitialAd.show();
                        } else if (activity.rewardedAd.isAdReadyToDisplay()) {
                            activity.rewardedAd.show(activity.getApplicationContext(), null, null, null);
                        } else {
                            activity.rewardedAd.preload(null);
                        }
                    }
                    if (activity.isScoreLocked) {
                        activity.setResult(Activity.RESULT_CANCELED);
                    } else {
                        if (activity.score == 0.0F) {
                            activity.startTime = System.currentTimeMillis();
                        }
                        float score = activity.score += 0.01F;
                        activity.setResult(Activity.RESULT_OK, activity.resultIntent.putExtra("game_score", score));
                        float currentScore = activity.score;
                        long currentTimeMillis = System.currentTimeMillis();
                        // Score per second since the first swipe
                        float speed = currentScore / ((currentTimeMillis - activity.startTime) / 1000L);
                        if (speed == Double.POSITIVE_INFINITY) {
                            speed = 0.0F;
                        }
                        if (activity.maxSpeed < speed) {
                            activity.maxSpeed = speed;
                        }
                        activity.scoreText.setText(String.format(Locale.ITALY, "%.2f", Float.valueOf(activity.score))
                                .concat(" $"));
                        activity.speedText.setText(String.format(Locale.ITALY, "%.2f", Float.valueOf(speed)));
                        activity.maxSpeedText.setText(String.format(Locale.ITALY, "%.2f", Float.valueOf(activity.maxSpeed)));
                    }
                }

                final int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, Resources.getSystem().getDisplayMetrics());
                final int screenHeightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
                final int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, Resources.getSystem().getDisplayMetrics());

                ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(hintView.getLayoutParams());
                margins.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, marginPx);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(margins);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlp.addRule(RelativeLayout.ALIGN_LEFT, anchorView.getId());
                hintView.setLayoutParams(rlp);
                hintView.setVisibility(View.GONE);
                hintView.animate().y(screenHeightPx - heightPx).start();
                break;

            case MotionEvent.ACTION_CANCEL:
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
        return false;
    }

    public interface SwipeListener {
    }

    public enum Direction {
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }
}

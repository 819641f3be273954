/*
 * A countdown whose main-thread handler reschedules itself with message what = 1 until endTime on
 * the elapsedRealtime clock. Each tick reports the time left through onTick, and the last one
 * calls onCountdownFinished. The paused and cancelled flags are read under the instance lock, so
 * setting them under the same lock stops further ticks.
 */
package ly.persona.sdk.campaign.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown that can be paused: its handler ticks (what = 1) until endTime on the
 * elapsedRealtime clock, then calls onCountdownFinished.
 */
public abstract class AdCountdown {
    public long durationMillis;
    public long endTime;
    public long remainingMillis;
    public boolean paused;
    public boolean cancelled;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (AdCountdown.this) {
                if (msg.what != 1 || paused || cancelled) {
                    return;
                }
                long left = endTime - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    onCountdownFinished();
                } else {
                    onTick(left);
                    // The next tick comes after at most a second. With 2500 ms left it fires after
                    // 1000 ms; with 400 ms left it fires after 400 ms, when left reaches 0 and the
                    // countdown finishes.
                    sendMessageDelayed(obtainMessage(1), Math.min(left, 1000));
                }
            }
        }
    };

    public void onTick(long millisLeft) {
    }

    public abstract void onCountdownFinished();
}

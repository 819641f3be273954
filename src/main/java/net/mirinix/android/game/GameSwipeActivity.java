/*
 * Swipe screen with a daily cap. onCreate resets the stored swipe counter when the saved date is
 * not today, or sets limitReached once the stored count is 1000 or more. It also starts rewarded
 * ads from two networks and wires a SwipeTouchListener to the layout. Each accepted swipe sends
 * the user to the home screen and raises the static Global.doSwipe flag. onResume reloads both
 * ads.
 */
package net.mirinix.android.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.game.cash.rewards.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Locale;

import app.game.listeners.SwipeTouchListener;
import app.util.AdPrefs;
import app.game.view.ViewUtils;

import org.joda.time.DateTime;

public class GameSwipeActivity extends Activity {

    /**
     * Value written to the swipe counter at each daily reset.
     */
    public static final int initialCount = 0;

    public ImageView animationView, startView;
    public TextView moneyText, record1Text, record2Text;
    public Intent launchIntent;

    public float touchStartX = 0, swipeThreshold = 0;

    /**
     * lastSwipeTime starts at 0, so the first swipe always passes the one-second check.
     */
    public long lastSwipeTime, startTime;
    public float score, maxSpeed;
    public boolean limitReached = false;

    public RewardedVideoAd rewardedVideoAd;
    public AppLovinIncentivizedInterstitial incentivizedInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        SharedPreferences preferences = AdPrefs.getPrefs();
        String savedDate = preferences.getString("game_swipe_date", "");
        // The null guard keeps equals from throwing on the next comparison.
        if (savedDate == null) {
            savedDate = "";
        }

        // the swipe counter is reset once per calendar day
        if (!savedDate.equals(new DateTime().toString("yyyy-MM-dd", Locale.US))) {
            // These are two separate asynchronous writes. If today is a new day, the counter
            // becomes 0, the date becomes today, and limitReached stays false.
            preferences.edit().putInt("game_swipe_times", initialCount).apply();
            preferences.edit().putString("game_swipe_date", new DateTime().toString("yyyy-MM-dd", Locale.US)).apply();
        } else {
            // The limit is checked only on launch. A count that reaches 1000 while the activity is
            // open does not set the flag until the next onCreate.
            if (AdPrefs.getSwipeTimes() >= 1000) {
                limitReached = true;
            }
        }

        // The listener is null, so load and reward events from this ad are not handled here.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ViewUtils.getAppContext());
        rewardedVideoAd.setRewardedVideoAdListener(null);

        rewardedVideoAd.loadAd(getString(R.string.google_ad_video_id), new AdRequest.Builder().build());

        // Load failures are ignored, and success only logs.
        incentivizedInterstitial =
                AppLovinIncentivizedInterstitial.create(this);

        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.d("Applovin", "Rewarded video succesfully received.");
            }

            @Override
            public void failedToReceiveAd(int i) {
            }
        });

        moneyText = findViewById(R.id.money);
        record1Text = findViewById(R.id.record1);
        record2Text = findViewById(R.id.record2);

        animationView = findViewById(R.id.animation);
        startView = findViewById(R.id.start);

        launchIntent = new Intent();

        RelativeLayout contentView = findViewById(R.id.swipe);

        // The limit is checked before the rate. A rejected swipe does not update lastSwipeTime, so
        // it does not extend the wait. With an accepted swipe at 0 ms, a swipe at 800 ms or at
        // exactly 1000 ms is refused, and one at 1500 ms is accepted.
        SwipeTouchListener.SwipeListener listener = new SwipeTouchListener.SwipeListener() {
            @Override
            public void swipeFinished() {
                if (limitReached) {
                    Toasts.showToast("You have reached 1000 swipes per day limit", GameSwipeActivity.this);
                    return;
                }

                if (System.currentTimeMillis() - lastSwipeTime <= 1000) {
                    Toasts.showToast("Don't swipe too fast", GameSwipeActivity.this);
                    return;
                }

                lastSwipeTime = System.currentTimeMillis();

                // Brings the home launcher to the front, which puts this activity in the
                // background.
                Intent swipeIntent = new Intent();
                swipeIntent.setAction(Intent.ACTION_MAIN);
                swipeIntent.addCategory(Intent.CATEGORY_HOME);
                swipeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(swipeIntent);

                // Set after the home screen is launched; nothing in this class clears it.
                Global.doSwipe = true;
            }
        };

        SwipeTouchListener touchListener = new SwipeTouchListener();
        touchListener.listener = listener;
        touchListener.contentView = contentView;
        // hintView and anchorView are static, so every SwipeTouchListener shares them, and they
        // keep references to this activity's views.
        SwipeTouchListener.hintView = animationView;
        SwipeTouchListener.anchorView = startView;

        contentView.setOnTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after the first onCreate, so at launch both ads load twice. The
        // AppLovin object made in onCreate is replaced here.
        rewardedVideoAd.loadAd(getString(R.string.google_ad_video_id), new AdRequest.Builder().build());

        incentivizedInterstitial =
                AppLovinIncentivizedInterstitial.create(this);

        incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.d("Applovin", "Rewarded video succesfully received.");
            }

            @Override
            public void failedToReceiveAd(int i) {
            }
        });
    }
}

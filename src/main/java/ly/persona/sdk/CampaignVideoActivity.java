/*
 * Plays a campaign video on a surface inside a full-screen container and swaps it with the ad's
 * web view: the web view stays hidden during playback and is shown when the video completes or is
 * skipped. The integer playbackState is shared by every handler: lifecycle pause sets 4, resume
 * and restart set 3, completion and skip set 5, and back-press, resume and replay each check it
 * before they act. Each start of playback launches a ProgressTask that polls the player every 250
 * ms on a background thread and calls updateProgress on the UI thread, which drives the countdown
 * text, the progress ring and the close button. Playback is controlled through the surface
 * callback registered in initLayout, the player listener fields, and replay called from JavaScript
 * through messageHandler.
 */
package ly.persona.sdk;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.cash.rewards.R;

import ly.persona.sdk.model.PersonaError;

import ly.persona.sdk.campaign.Logger;
import ly.persona.sdk.campaign.SdkComponents;
import ly.persona.sdk.campaign.VideoSurfaceCallback;

/**
 * Displays video ads, with a web view shown when the video is not playing.
 */
public class CampaignVideoActivity extends CampaignPlayableActivity {
    /**
     * Holds the surface, the sound button and the close button; it is set to GONE whenever the web
     * view takes over and made visible again on resume, error recovery or replay.
     */
    public RelativeLayout videoContainer;
    public SurfaceView surfaceView;
    /**
     * Starts true to match the sound_on icon that initLayout sets; the sound listener flips it
     * together with the volume and the icon.
     */
    public boolean soundOn = true;
    public ImageView soundButton;
    public SurfaceHolder surfaceHolder;
    /**
     * Milliseconds from getCurrentPosition, saved only in onPause; the error listener seeks the
     * recreated player back to this value, so it is 0 if the activity was never paused.
     */
    public int pausedPosition;
    /**
     * The error listener releases and replaces this field in place, so handlers and the progress
     * task read the field on each use instead of keeping their own reference.
     */
    public MediaPlayer player;
    // 1 = initialised, 3 = playing, 4 = paused, 5 = completed
    public int playbackState;

    /**
     * Builds the video layer first and adds it to the root before the web view, so the web view
     * ends up above the video in the root; hiding the web view is what lets the video show.
     */
    @Override
    public void initLayout(final RelativeLayout root, final Bundle savedInstanceState) {

        // Runs before any view exists: the icon sizes that the sound and close buttons use.
        updateDensity();
        // State 1 means the layout exists but playback has not started; onBackPressed and onResume
        // both ignore this state.
        playbackState = 1;

        videoContainer = new RelativeLayout(getApplicationContext());
        final ViewGroup.LayoutParams videoContainerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer.setLayoutParams(videoContainerLayout);

        surfaceView = new SurfaceView(getApplicationContext());
        final RelativeLayout.LayoutParams surfaceLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        surfaceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainer.addView(surfaceView, surfaceLayoutParams);

        soundButton = new ImageView(getApplicationContext());
        final RelativeLayout.LayoutParams soundLayoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        soundLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        soundLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        soundLayoutParams.setMargins(0, 0, 20, 20);

        soundButton.setImageResource(R.drawable.sound_on);
        soundButton.setOnClickListener(soundClickListener);
        videoContainer.addView(soundButton, soundLayoutParams);

        this.addCloseButton(videoContainer);
        // The close button starts disabled; for non-rewarded ads updateProgress enables it once 5
        // seconds have played.
        this.setCloseButtonEnabled(false);

        root.addView(videoContainer);
        super.setupWebView(root);

        webView.setVisibility(View.INVISIBLE);

        // The surface callback is registered last, after every view it may touch has been created
        // and attached.
        surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
    }

    @Override
    public void setupWebView(final RelativeLayout root) {
        super.setupWebView(root);

        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads the ad's HTML inline with a fixed base URL; null or empty HTML closes the activity at
     * once, and nothing happens if the web view does not exist yet.
     */
    @Override
    public void loadAdUrl() {
        if (webView != null) {
            String adHtml = getAd().getHtml();
            if (TextUtils.isEmpty(adHtml)){
                finish();
            } else{
                webView.loadDataWithBaseURL("fake://not/needed", adHtml, "text/html", "UTF-8", "");
            }
        }
    }

    /**
     * Back is handled only here and the parent's behaviour is never invoked. In state 3 or 4 with
     * the close button visible it skips; in state 5 it closes; any other case, such as state 3
     * while the close button is still hidden, ignores the press.
     */
    @Override
    public void onBackPressed(){
        if (closeButton.getVisibility() == View.VISIBLE){
            if (playbackState == 3 || playbackState == 4) {
                skipPlayback();
                return;
            }
        }
        if (playbackState == 5) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustVideoLayout();
    }

    /**
     * Saves the position and moves to state 4 only if the player is actually playing; a failure is
     * logged and reported to the ad with code 2, but the activity stays open.
     */
    @Override
    public void onPause(){
        super.onPause();
        try {
            if (player != null && player.isPlaying()){
                player.pause();
                pausedPosition = player.getCurrentPosition();
                Logger.debug("onPause pausedTime: " + pausedPosition);
                playbackState = 4;
            }
        } catch (Throwable x){
            SdkComponents.getInstance().handler.logError(x, "Error on media player pausing");
            this.getAd().notifyError(new PersonaError(2, x));
        }
    }

    /**
     * Resumes only from state 4, so a player that was never started (state 1) or has completed
     * (state 5) is left as it is.
     */
    @Override
    public void onResume(){
        super.onResume();
        if (this.player != null) {
            if (playbackState == 4) {
                try {
                    resumePlayback();
                } catch (Throwable x){
                    SdkComponents.getInstance().handler.logError(x, "Error on media player resuming");
                    this.getAd().notifyError(new PersonaError(2, x));
                }
            }
        }
    }

    public void skipPlayback(){
        // A paused player is not playing, so skip does nothing while paused even though
        // onBackPressed calls it in state 4. The player is paused, not stopped, so that replay can
        // start it again.
        if (player != null && player.isPlaying()){
            player.pause();
            Logger.debug("SKIP!  state =" + playbackState);

            videoContainer.setVisibility(View.GONE);

            webView.setVisibility(View.VISIBLE);
            // Setting state 5 before reporting keeps the completion listener from sending a second
            // finish for this same run.
            playbackState = 5;
            reportFinished();
        }
    }

    /* Listener and handlers */

    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        // Called whenever the player reports new video dimensions, so the surface is resized to
        // the real size once it is known.
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            adjustVideoLayout();
        }
    };

    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            Logger.debug("Completion!  state =" + playbackState);
            videoContainer.setVisibility(View.GONE);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            // Reports finished only if a skip has not already done so; for example, after
            // skipPlayback set state 5, a later completion callback does not report again.
            if (playbackState != 5) {
                reportFinished();
            }
            playbackState = 5;
        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Recovers from a player error by building a new player and continuing from
            // pausedPosition; any exception during recovery reports code 2 and closes the
            // activity.
            try {
                Logger.debug(String.format("Media player Type(%s%s)", what, extra));
                // The old player is released before the reference is replaced below.
                player.release();
                Logger.debug("media player " + mp);
                videoContainer.setVisibility(View.VISIBLE);
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }

                // Recreates the player on the same surface from the campaign video URL; create
                // returns null on failure, and then the error is reported and the screen closes.
                player = MediaPlayer.create(CampaignVideoActivity.this, getAd().getVideoUri(), surfaceHolder);
                if (player != null) {
                    player.setOnCompletionListener(completionListener);
                    player.setOnErrorListener(errorListener);
                    // Starts first and then seeks, so playback continues from the saved position;
                    // with pausedPosition 0 it restarts from the beginning.
                    player.start();
                    player.seekTo(pausedPosition);
                    playbackState = 3;
                    startProgressTimer();
                    Logger.debug("Resuming media player at:" + pausedPosition);
                    updateProgress();
                } else {
                    getAd().notifyError(new PersonaError(2, "Error with media player"));
                    finish();
                }

            } catch (Throwable x) {
                SdkComponents.getInstance().handler.logError(x, "Error with media player");
                getAd().notifyError(new PersonaError(2, x));
                finish();
            }
            // Returning true tells MediaPlayer the error was handled, so it does not also invoke
            // the completion listener for this error.
            return true;
        }
    };

    /**********************************_Sound_*********************************/

    public View.OnClickListener soundClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Taps work only while the video is playing; a tap while paused or finished changes
            // neither the volume nor the icon.
            if (player != null) {
                if (player.isPlaying()) {
                    if (soundOn) {
                        player.setVolume(0, 0);
                        soundOn = false;
                        soundButton.setImageResource(R.drawable.sound_off);
                    } else {
                        player.setVolume(1, 1);
                        soundOn = true;
                        soundButton.setImageResource(R.drawable.sound_on);
                    }
                }
            }
        }
    };

    /**
     * In cases where we have hidden the video -- initiated from the controller
     * javascript -- we need to be able to tell the video to "Play" again
     *
     * This will be called by the interface through JavascriptInterface
     */

    @Override
    @JavascriptInterface
    public void replay(){
        // JavaScript calls arrive on a background thread, so the work is posted to messageHandler,
        // whose handleMessage changes the views; the message code is not read there.
        messageHandler.sendEmptyMessage(1);

    }

    public Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(final Message message){
            super.handleMessage(message);
            // The web view is hidden and the video shown for every replay request, but the player
            // restarts only from state 5; in any other state the video layer is shown without
            // starting the player.
            webView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            if (player != null && playbackState == 5) {
                try {
                    player.start();
                    // Seeks to 1 ms after starting, taking a completed or skipped player back to
                    // the beginning.
                    player.seekTo(1);
                    startProgressTimer();
                    playbackState = 3;
                } catch (Throwable x){
                    SdkComponents.getInstance().handler.logError(x, "Error with media player");
                    getAd().notifyError(new PersonaError(2, x));
                }
            }
        }
    };

    @Override
    @JavascriptInterface
    public void reportFinished(){
        getAd().onFinished(getAd().getImpressionId());
    }

    // ============================== progress bar ============================

    public void startProgressTimer(){
        // Each call starts a new polling task; the previous one has already ended or will end as
        // soon as the player stops playing.
        new ProgressTask().execute();
    }

    /**
     * Converts milliseconds to whole seconds by integer division. For non-rewarded ads the
     * countdown runs from 5 to 0 and the close button is enabled at 5 seconds: at 3200 ms
     * currentDuration is 3, so the text and the ring show 2. For rewarded ads the text shows the
     * seconds remaining: a 30000 ms video at 12500 ms shows 30 - 12 = 18.
     */
    public final void updateProgress(){
        if (player.isPlaying()){
            int totalDuration = player.getDuration() / 1000;
            int currentDuration = player.getCurrentPosition() / 1000;

            if (getAd().isNotRewarded()){
                if (currentDuration >= 5 && closeButton.getVisibility() == View.GONE) {
                    setCloseButtonEnabled(true);
                    countdownText.setVisibility(View.GONE);
                } else if (currentDuration < 5 && closeButton.getVisibility() == View.VISIBLE){
                    setCloseButtonEnabled(false);
                    countdownText.setVisibility(View.VISIBLE);
                    // disable skip and show count down
                }
                if (currentDuration <= 5) {
                    countdownText.setText(String.valueOf(5 - currentDuration));
                    progressRing.setProgress(5 - currentDuration);
                }
            } else {
                countdownText.setText(String.valueOf(totalDuration - currentDuration));
                // This branch gives the ring milliseconds, while the non-rewarded branch gives it
                // seconds out of 5.
                progressRing.setProgress( progressRing.getMaxProgress() - player.getCurrentPosition() );
            }
        }
    }

    /**
     * Sizes the surface to keep the video's aspect ratio. When the video's orientation matches the
     * screen it fills the matching side: a portrait video fills the height, and a landscape or
     * square video (width equal to height counts as landscape) fills the width. Otherwise it fits
     * by the wider ratio: in a 1080x1920 portrait window a 1280x720 video has ratio 1.778, above
     * 0.5625, so the surface becomes 1080 wide and 1080 / 1.778 = 607 high.
     */
    public final void adjustVideoLayout(){
        int currentVideoWidth = 0;
        int currentVideoHeight = 0;
        int currentWindowWidth = 0;
        int currentWindowHeight = 0;

        float currentWidthHeightRatio = 0;
        float currentVideoRatio = 0;

        int currentOrientation = 0;
        int expectedVideoOrientation = 0;

        if (player != null) {
            Display display = getWindowManager().getDefaultDisplay();
            currentWindowWidth = display.getWidth();
            currentWindowHeight = display.getHeight();

            currentWidthHeightRatio = (float) currentWindowWidth / (float) currentWindowHeight;

            currentVideoWidth = player.getVideoWidth();
            currentVideoHeight = player.getVideoHeight();

            currentVideoRatio = (float) currentVideoWidth / (float) currentVideoHeight;

            currentOrientation = getResources().getConfiguration().orientation;

            if (currentVideoHeight > currentVideoWidth) {
                expectedVideoOrientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                expectedVideoOrientation = Configuration.ORIENTATION_LANDSCAPE;
            }

            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();

            int desiredWidth;
            int desiredHeight;

            //Check orientation match
            if (currentOrientation == expectedVideoOrientation) {
                if (expectedVideoOrientation == Configuration.ORIENTATION_PORTRAIT ) {
                    desiredHeight = currentWindowHeight;
                    desiredWidth = (int)((currentVideoRatio) * desiredHeight);
                } else {
                    desiredWidth = currentWindowWidth;
                    desiredHeight = (int)(desiredWidth / currentVideoRatio);
                }
            } else if (currentVideoRatio > currentWidthHeightRatio) {
                desiredWidth = currentWindowWidth;
                desiredHeight = (int)((float)currentWindowWidth / currentVideoRatio);
            } else {
                desiredWidth = (int)(currentVideoRatio * (float)currentWindowHeight);
                desiredHeight = currentWindowHeight;
            }

            layoutParams.width = desiredWidth;
            layoutParams.height = desiredHeight;

            surfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does not seek: it relies on the player still being paused at its saved position. It always
     * shows the video layer, and restarts playback and polling only if a player exists.
     */
    public void resumePlayback(){
        videoContainer.setVisibility(View.VISIBLE);

        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (player != null) {
            player.start();
            playbackState = 3;
            startProgressTimer();
            Logger.debug("onResume pausedTime: " + pausedPosition);
            updateProgress();
        }
    }

    /**
     * Runs a polling loop for one stretch of playback. onPreExecute and onProgressUpdate run on
     * the UI thread; doInBackground only sleeps and publishes.
     */
    public class ProgressTask extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getAd().isNotRewarded()) {
                setCloseButtonEnabled(false);
            }
            countdownText.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // If the player is not yet playing when the task runs, it ends at once without any
            // updates.
            if ( player == null || !player.isPlaying() ) return null;
            try {
                // The loop ends as soon as the player pauses, stops or is replaced by null, so
                // every later start must launch a new task; an exception inside the loop is only
                // printed.
                while ( player != null && player.getCurrentPosition() <= player.getDuration() && player.isPlaying() ) {
                    publishProgress();
                    Thread.sleep(250);

                }
            }catch (Throwable e) {
               e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                // Exceptions from a single update are logged and swallowed, so one failed update
                // does not end polling.
                updateProgress();
            } catch (Throwable x) {
                SdkComponents.getInstance().handler.logError(x, "Error with timer of video");
            }
        }
    }
}

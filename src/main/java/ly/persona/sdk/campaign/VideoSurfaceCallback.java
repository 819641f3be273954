/*
 * Ties the video activity's surface lifecycle to its MediaPlayer. Each callback stores or clears
 * the surface on the player. When the surface is created, it either reattaches listeners to an
 * existing player, switches to the web view, or creates, starts and seeks a new player and sets up
 * the progress ring. Any failure reports an error on the ad and closes the activity.
 */
package ly.persona.sdk.campaign;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;

import ly.persona.sdk.CampaignVideoActivity;
import ly.persona.sdk.model.PersonaError;

public class VideoSurfaceCallback implements SurfaceHolder.Callback
{

    public final CampaignVideoActivity activity;

    public VideoSurfaceCallback(CampaignVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // The latest holder is kept on the activity, so a player created later renders to the
        // current surface.
        this.activity.surfaceHolder = holder;
        if (this.activity.player != null)
        {
            this.activity.player.setDisplay(holder);
        }
        Logger.debug("surfaceChanged!");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            Logger.debug("surfaceCreated");
            this.activity.surfaceHolder = holder;
            // getVideoUri is null when the ad is no longer available or has no hash, in which case
            // the activity reports error 2 and closes.
            if (this.activity.getAd().getVideoUri() != null)
            {
                // With playbackState 4 and an existing player, only the listeners and the
                // screen-on flag are reapplied; playback is not restarted here.
                if (this.activity.playbackState == 4 && this.activity.player != null)
                {
                    this.activity.player.setOnCompletionListener(this.activity.completionListener);
                    this.activity.player.setOnErrorListener(this.activity.errorListener);
                    this.activity.player.setScreenOnWhilePlaying(true);
                }
                else if (this.activity.playbackState == 5)
                {
                    // With playbackState 5 the video view is hidden and the web view shown
                    // instead.
                    this.activity.videoContainer.setVisibility(View.GONE);
                    this.activity.webView.setVisibility(View.VISIBLE);
                }
                else
                {
                    // When a player already exists in any other state nothing is done, so a
                    // surface recreated mid-playback does not start a second player.
                    if (this.activity.player == null)
                    {
                        SurfaceHolder sh = this.activity.surfaceHolder;
                        // MediaPlayer.create returns null when it cannot prepare the file; the
                        // block below is then skipped and the activity stays open.
                        this.activity.player = MediaPlayer.create(this.activity, this.activity.getAd().getVideoUri(), sh);
                        if (this.activity.player != null)
                        {
                            this.activity.player.setOnErrorListener(this.activity.errorListener);
                            this.activity.player.setOnVideoSizeChangedListener(this.activity.videoSizeListener);
                            Logger.debug("media player " + activity.player);

                            this.activity.player.setOnCompletionListener(this.activity.completionListener);
                            // Playback starts before the seek, so the seek takes the player to
                            // pausedPosition.
                            this.activity.player.start();
                            // Seeking to the saved position resumes a player recreated after a
                            // pause; a position of 0 is treated as a fresh start, which also reports
                            // the showing through startCountdown.
                            this.activity.player.seekTo(this.activity.pausedPosition);
                            if (this.activity.getAd().isNotRewarded())
                            {
                                // While the ad is not rewarded the progress bar is capped at 5;
                                // only a rewarded ad uses the player's duration.
                                this.activity.progressRing.setMaxProgress(5.0F);
                            }
                            else
                            {
                                this.activity.progressRing.setMaxProgress(this.activity.player.getDuration());
                            }
                            // The ring starts full at whichever maximum was chosen above.
                            this.activity.progressRing.setProgress(this.activity.progressRing.getMaxProgress());
                            // The state is set to 3 before the progress timer starts.
                            this.activity.playbackState = 3;
                            this.activity.startProgressTimer();

                            if (this.activity.pausedPosition == 0)
                            {
                                this.activity.startCountdown();
                            }
                        }
                    }
                }
            }
            else
            {
                this.activity.getAd().notifyError(new PersonaError(2, "video file is missed"));
                this.activity.finish();
            }
        }
        catch (Throwable e)
        {
            // Any exception during setup is reported as error 2 with the exception, and the
            // activity is closed.
            this.activity.getAd().notifyError(new PersonaError(2, e));
            this.activity.finish();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (this.activity.player != null)
        {
            // Only the display is detached; the player itself is kept, so a later surfaceCreated
            // can reuse it instead of creating a new one.
            this.activity.player.setDisplay(null);
        }
        Logger.debug("surfaceDestroyed");
    }
}

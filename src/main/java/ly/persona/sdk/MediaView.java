/*
 * Inflates a layout holding a thumbnail image, a video view, a click area and a sound button, and
 * keeps a mute flag in a MuteState. Tapping the sound button or the click area flips that flag
 * through applyMute and setVideoMuted, which change the flag and the button icon together so they
 * always agree.
 */
package ly.persona.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.game.cash.rewards.R;

import adsdk.internal.core.media.MuteState;

/**
 * The {@code MediaView} shows an image or a video together with a sound button.
 */
public final class MediaView extends FrameLayout {

    public ImageView thumbnailView;
    public VideoView videoView;
    public View videoContainer;
    public View clickArea;
    public ImageView soundButton;

    public MuteState muteState = new MuteState();

    /**
     * The layout must contain all five ids; the click listeners are attached straight after the
     * lookups, so a missing sound button or click area would fail here.
     */
    public MediaView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        final View layout = LayoutInflater.from(this.getContext()).inflate(R.layout.pn_media_layout, this, true);
        thumbnailView = layout.findViewById(R.id.pn_media_image_view);
        videoView = layout.findViewById(R.id.pn_media_video_view);
        videoContainer = layout.findViewById(R.id.pn_video_container);
        soundButton = layout.findViewById(R.id.pn_media_sound_button);
        clickArea = layout.findViewById(R.id.pn_video_click_view);

        soundButton.setOnClickListener(muteClickListener);
        clickArea.setOnClickListener(muteClickListener);
    }

    public ImageView getImageView() {
        return thumbnailView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public interface VideoListener {

    }

    public final void setVideoListener(VideoListener listener) {
    }

    public OnClickListener muteClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the negation of the current flag, so each tap toggles: muted false becomes
            // true and the icon switches to sound_off.
            applyMute(MediaView.this, !muteState.muted);
        }
    };

    /**
     * Static entry point that lets other code set the mute state of a given view; it goes through
     * the same path as a tap.
     */
    public static void applyMute(MediaView view, boolean mute){
        view.setVideoMuted(mute);
    }

    private void setVideoMuted(boolean videoMuted){
        muteState.muted = videoMuted;
        soundButton.setImageResource(videoMuted ? R.drawable.sound_off : R.drawable.sound_on);
    }
}

package adsdk.internal.core.media;

/**
 * Whether a native ad's video is muted.
 */
public class MuteState {
    /**
     * The Java default is false, so a new state reads as not muted.
     */
    public boolean muted;
}

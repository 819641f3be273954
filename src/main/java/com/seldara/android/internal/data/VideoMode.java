package com.seldara.android.internal.data;

/** Whether a native ad plays a video. */
public enum VideoMode {
    /**
     * Moshi matches the JSON strings to these names exactly; renaming one changes the format.
     */
    NO_VIDEO,
    VIDEO
}

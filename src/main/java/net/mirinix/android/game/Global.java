package net.mirinix.android.game;

/** State shared by the games: doSwipe is set once a counted swipe has sent the user home. */
public final class Global {
    /**
     * Static, so it lives as long as the process and is shared by every screen. It starts false.
     */
    public static boolean doSwipe = false;
}

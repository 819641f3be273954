// Stand-in for Vungle's SDK (com.vungle:publisher-sdk-android Vungle; not served here). It plays
// nothing: init succeeds, a load makes the placement playable, and a play calls back as a watched
// video does (start, rewarded, end). A test may make the next load or play fail (nextLoadError,
// nextPlayError); inits and played count what ran. Callbacks come on the main thread.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import t.n.a.p;
import t.n.a.s_2;

public final class Vungle {
    public static VungleException nextLoadError, nextPlayError;
    public static int inits;
    public static final List<String> played = new ArrayList<>();
    static boolean initialized;
    static final Set<String> loaded = new HashSet<>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Always succeeds and ignores the app id, with no network call, where Vungle's init can end in
     * onError.
     */
    public static void init(String appId, Context context, InitCallback callback) {
        inits++;
        initialized = true;
        post(callback::onSuccess);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String id, p callback) {
        VungleException error = initialized ? nextLoadError : new VungleException(VungleException.VUNGLE_NOT_INTIALIZED);
        nextLoadError = null;
        if (error == null) loaded.add(id);
        post(() -> {
            if (error == null) callback.b(id); else callback.a(id, error);
        });
    }

    public static boolean canPlayAd(String id) {
        return initialized && loaded.contains(id);
    }

    public static void playAd(String id, AdConfig config, s_2 callback) {
        VungleException error = canPlayAd(id) ? nextPlayError : new VungleException(VungleException.AD_UNABLE_TO_PLAY);
        nextPlayError = null;
        loaded.remove(id);
        if (error == null) played.add(id);
        post(() -> {
            if (error != null) {
                callback.a(id, error);
                return;
            }
            callback.b(id);
            callback.e(id);
            callback.d(id, true, false);
            callback.c(id);
        });
    }

    /** Forgets the session, as a new process would. */
    public static void reset() {
        initialized = false;
        inits = 0;
        loaded.clear();
        played.clear();
        nextLoadError = nextPlayError = null;
    }
}

/*
 * Exercises two parts of the viewability library under Robolectric. The first test attaches two
 * views to an activity and a third to a dialog, then calls start on four `a` objects built on
 * those views and on one unattached view. It then runs a `c` built around a child `c` and records
 * each view it visits together with the processor passed alongside it. The second test runs an `f`
 * task twice for the id set {"f-mine"} and checks the state and time held by the publishers of
 * `mine` and `other`.
 */
package com.iab.omid.library.adcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.iab.omid.library.adcolony.adsession.a;
import com.iab.omid.library.adcolony.c.c;
import com.iab.omid.library.adcolony.walking.a.b;
import com.iab.omid.library.adcolony.walking.a.f;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTest {

    @Test
    public void theRootsOfStartedSessionsAreWalkedOnceEachInZOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        View banner = new View(activity), video = new View(activity), dialogAd = new View(activity);
        content.addView(banner);
        content.addView(video);
        activity.setContentView(content);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(dialogAd);
        dialog.show();
        // Idles the main looper so the dialog's pending show work runs before its root view is
        // read below.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's root is given Z -1, yet the assertion below still expects it to come before
        // the activity's root.
        dialogAd.getRootView().setZ(-1f);
        new a("c-banner", banner).start();
        new a("c-video", video).start();
        // This view is never added to any window, and the expected list holds no entry for it.
        new a("c-detached", new View(activity)).start();
        new a("c-dialog", dialogAd).start();

        c child = new c(null);
        List<Object> walked = new ArrayList<>();
        // The lambda appends each visited view and then the processor handed with it, so the list
        // alternates view, processor.
        new c(child).a(null, new JSONObject(), (view, processor, parent) -> {
            walked.add(view);
            walked.add(processor);
        }, false);

        // banner and video share the activity's root, yet that root appears only once; each root
        // is paired with child, not with the outer c.
        assertEquals(List.of(dialogAd.getRootView(), child, banner.getRootView(), child), walked);
    }

    @Test
    public void aChangedStateIsPublishedToItsSessionsAndAnUnchangedOneIsNot() throws Exception {
        a mine = new a("f-mine", null), other = new a("f-other", null);
        // A one-element array lets the anonymous walker replace the state that its b() returns on
        // the next run.
        JSONObject[] last = {null};
        b.b_2 walker = new b.b_2() {
            public JSONObject b() { return last[0]; }
            public void a(JSONObject state) { last[0] = state; }
        };
        HashSet<String> ids = new HashSet<>(Collections.singleton("f-mine"));
        JSONObject state = com.iab.omid.library.adcolony.d.b.a(0, 0, 320, 480);

        // Only ids in the set, here f-mine, are expected to receive the state at time 1000;
        // other's publisher stays null.
        run(new f(walker, ids, state, 1000L));
        assertEquals(state.toString(), mine.getAdSessionStatePublisher().state);
        assertEquals(1000L, mine.getAdSessionStatePublisher().time);
        assertNull(other.getAdSessionStatePublisher().state);

        // An equal state, rebuilt from the same JSON text but stamped 2000, must leave the
        // recorded time at 1000.
        run(new f(walker, ids, new JSONObject(state.toString()), 2000L));
        assertEquals(1000L, mine.getAdSessionStatePublisher().time);
    }

    /** Runs the task as the library's task queue does: in the background, then its result on the main thread. */
    private static void run(f task) throws Exception {
        task.execute();
        // get waits at most five seconds and rethrows any failure from the background step, so a
        // broken task fails the test instead of hanging it.
        task.get(5, TimeUnit.SECONDS);
        // The main-thread step runs only when the looper idles; the assertions that follow each
        // run depend on it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

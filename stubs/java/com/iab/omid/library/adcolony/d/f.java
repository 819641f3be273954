// Stand-in for the Open Measurement SDK's view utilities inside AdColony (obfuscated
// com.iab.omid.library.adcolony.d.f), which can't be had.
package com.iab.omid.library.adcolony.d;

import android.view.View;

public final class f {
    /** Whether the view can be measured: attached to a window and shown. */
    public static boolean c(View view) {
        return view.isAttachedToWindow() && view.isShown();
    }

    /** The view's Z order. */
    public static float a(View view) {
        return view.getZ();
    }
}

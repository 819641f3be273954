// Stand-in for the Open Measurement SDK's view processor interface inside AdColony (obfuscated
// com.iab.omid.library.adcolony.c.a), which can't be had: a processor gives a view's state and
// hands the views under it to a child processor through the walker's callback.
package com.iab.omid.library.adcolony.c;

import android.view.View;

import org.json.JSONObject;

public interface a {
    JSONObject a(View view);

    void a(View view, JSONObject state, a_2 callback, boolean deep);

    /** The tree walker: processes a child view with the given processor into the parent's state. */
    interface a_2 {
        void a(View view, a processor, JSONObject parentState);
    }
}

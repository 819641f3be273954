// Stand-in for the Open Measurement SDK's tree walker task holder inside AdColony (obfuscated
// com.iab.omid.library.adcolony.walking.a.b), which can't be had: its b_2 keeps the last view state.
package com.iab.omid.library.adcolony.walking.a;

import org.json.JSONObject;

public final class b {
    public interface b_2 {
        /** The last published view state. */
        JSONObject b();

        void a(JSONObject state);
    }
}

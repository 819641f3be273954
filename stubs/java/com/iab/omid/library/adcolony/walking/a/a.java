// Stand-in for the Open Measurement SDK's view-state task base inside AdColony (obfuscated
// com.iab.omid.library.adcolony.walking.a.a), which can't be had: an AsyncTask over a new view
// state, the last-state holder, the ids of the sessions concerned and the walk's time.
package com.iab.omid.library.adcolony.walking.a;

import android.os.AsyncTask;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class a extends AsyncTask<Object, Void, Object> {
    protected final b.b_2 d;
    protected final HashSet<String> a_4;
    protected final JSONObject b_4;
    protected final long c;

    public a(b.b_2 d, HashSet<String> a_4, JSONObject b_4, long c) {
        this.d = d;
        this.a_4 = a_4;
        this.b_4 = b_4;
        this.c = c;
    }

    /** After the task: the library's task queue would start the next one; none is queued here. */
    public void a(String result) {
    }
}

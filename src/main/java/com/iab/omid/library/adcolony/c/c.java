/*
 * Acts as a tree-walk processor whose children are the distinct root views of the ad sessions'
 * views. a() takes each ad session from instance.c() of the shared b.a.a() registry, skips null
 * views and views for which f.c is false, and collects each root view once, kept in ascending f.a
 * order. a(View) returns d.b.a(0, 0, 0, 0) for any view, and the four-argument a hands every
 * collected root to the callback along with the child processor given at construction.
 */
package com.iab.omid.library.adcolony.c;

import android.view.View;

import com.iab.omid.library.adcolony.d.f;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

public class c implements a {

    private final a childProcessor;

    public c(a childProcessor) {
        this.childProcessor = childProcessor;
    }

    public ArrayList<View> a() {
        ArrayList<View> arrayList = new ArrayList<>();
        com.iab.omid.library.adcolony.b.a instance = com.iab.omid.library.adcolony.b.a.a();
        if (instance != null) {
            Collection<com.iab.omid.library.adcolony.adsession.a> adSessions = instance.c();
            // Keyed by identity, so sessions sharing one root view by reference add it only once;
            // the capacity is sized from the session count.
            IdentityHashMap identityHashMap = new IdentityHashMap((adSessions.size() * 2) + 3);
            for (com.iab.omid.library.adcolony.adsession.a adSession : adSessions) {
                View view = adSession.d();
                if (view != null && f.c(view)) {
                    View rootView = view.getRootView();
                    if (rootView != null && !identityHashMap.containsKey(rootView)) {
                        identityHashMap.put(rootView, rootView);
                        float rootOrder = f.a(rootView);
                        // Walk back from the end to keep the list sorted by f.a()
                        int index;
                        // Insertion sort: steps left past entries with a larger f.a value, so
                        // equal values keep their arrival order; with values [1, 3] and a new 2
                        // the index stops at 1, giving [1, 2, 3].
                        for (index = arrayList.size(); index > 0 && f.a(arrayList.get(index - 1)) > rootOrder; index--) {
                        }
                        arrayList.add(index, rootView);
                    }
                }
            }
        }
        return arrayList;
    }

    @Override
    public JSONObject a(View view) {
        return com.iab.omid.library.adcolony.d.b.a(0, 0, 0, 0);
    }

    @Override
    public void a(View view, JSONObject jsonObject, a.a_2 callback, boolean deep) {
        // The view and deep arguments are not used; the root list is rebuilt by a() on every call.
        for (View rootView : a()) {
            callback.a(rootView, this.childProcessor, jsonObject);
        }
    }
}

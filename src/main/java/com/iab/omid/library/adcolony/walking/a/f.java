/*
 * Runs as a background task: doInBackground returns null when d.b.b(b_4, d.b()) is true, and
 * otherwise passes b_4 to d.a and returns b_4 as text. onPostExecute hands a non-empty result,
 * together with c, to the state publisher of each ad session from b.a.a().b() whose id is in a_4,
 * then always calls the superclass a(String).
 */
package com.iab.omid.library.adcolony.walking.a;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class f extends a {
    public f(b.b_2 callback, HashSet<String> adSessionIds, JSONObject json, long time) {
        super(callback, adSessionIds, json, time);
    }

    public String a(Object... params) {
        // A null return makes a(String) skip publishing, since TextUtils.isEmpty(null) is true.
        if (com.iab.omid.library.adcolony.d.b.b(this.b_4, this.d.b())) {
            return null;
        }
        this.d.a(this.b_4);
        return this.b_4.toString();
    }

    @Override
    public void a(String str) {
        if (!TextUtils.isEmpty(str)) {
            com.iab.omid.library.adcolony.b.a instance = com.iab.omid.library.adcolony.b.a.a();
            if (instance != null) {
                for (com.iab.omid.library.adcolony.adsession.a adSession : instance.b()) {
                    if (this.a_4.contains(adSession.getAdSessionId())) {
                        adSession.getAdSessionStatePublisher().a(str, this.c);
                    }
                }
            }
        }
        // Runs for every result, null included, after any publishing.
        super.a(str);
    }

    @Override
    public Object doInBackground(Object[] params) {
        return a(params);
    }

    @Override
    public void onPostExecute(Object result) {
        a((String) result);
    }
}

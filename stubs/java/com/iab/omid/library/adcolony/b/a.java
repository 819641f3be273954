// Stand-in for the Open Measurement SDK's ad-session registry inside AdColony (obfuscated
// com.iab.omid.library.adcolony.b.a), which can't be had: sessions enter it when created and
// become active when started.
package com.iab.omid.library.adcolony.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class a {
    private static final a instance = new a();
    private final Collection<com.iab.omid.library.adcolony.adsession.a> sessions = Collections.synchronizedList(new ArrayList<>());
    private final Collection<com.iab.omid.library.adcolony.adsession.a> active = Collections.synchronizedList(new ArrayList<>());

    public static a a() {
        return instance;
    }

    /** All sessions. */
    public Collection<com.iab.omid.library.adcolony.adsession.a> b() {
        return new ArrayList<>(sessions);
    }

    /** The started sessions. */
    public Collection<com.iab.omid.library.adcolony.adsession.a> c() {
        return new ArrayList<>(active);
    }

    public void add(com.iab.omid.library.adcolony.adsession.a session) {
        sessions.add(session);
    }

    public void start(com.iab.omid.library.adcolony.adsession.a session) {
        active.add(session);
    }
}

// Stand-in for the Open Measurement SDK's ad session inside AdColony (obfuscated
// com.iab.omid.library.adcolony.adsession.a), which can't be had: a session over an ad view,
// registered when made; its state publisher keeps the last published view state.
package com.iab.omid.library.adcolony.adsession;

import android.view.View;

public final class a {
    private final String id;
    private final View view;
    private final Publisher publisher = new Publisher();

    public a(String id, View view) {
        this.id = id;
        this.view = view;
        com.iab.omid.library.adcolony.b.a.a().add(this);
    }

    public void start() {
        com.iab.omid.library.adcolony.b.a.a().start(this);
    }

    public View d() {
        return view;
    }

    public String getAdSessionId() {
        return id;
    }

    public Publisher getAdSessionStatePublisher() {
        return publisher;
    }

    /** Publishes the view state to the measurement script; here it keeps the last one. */
    public static final class Publisher {
        public String state;
        public long time;

        public void a(String state, long time) {
            this.state = state;
            this.time = time;
        }
    }
}

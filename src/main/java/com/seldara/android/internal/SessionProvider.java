package com.seldara.android.internal;

/** Gives the id of the ad service session that requests are sent in. */
public interface SessionProvider {
    /**
     * Callers depend only on this, not on how a session is started or renewed.
     */
    String getSessionId();
}

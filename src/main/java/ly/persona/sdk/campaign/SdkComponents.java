/*
 * Process-wide holder, created lazily, for the SDK context, the last init response, the session
 * token, the test flag and the config.
 */
package ly.persona.sdk.campaign;

import ads.sdk.campaign.config.AdConfig;

public final class SdkComponents {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile SdkComponents instance;

    public final SdkContext handler;

    public InitResponse lastResponse;

    public String sessionToken;

    public boolean testMode;

    public AdConfig config;

    public SdkComponents() {
        handler = new SdkContext();
    }

    public static SdkComponents getInstance() {
        if (instance == null) {
            synchronized (SdkComponents.class) {
                if (instance == null) {
                    instance = new SdkComponents();
                }
            }
        }
        return instance;
    }

    /**
     * Calls doInit on the caller's thread; on a null result, the token and test flag keep their
     * previous values.
     */
    public void init() {
        lastResponse = handler.doInit();
        if (lastResponse != null) {
            sessionToken = lastResponse.token;
            testMode = lastResponse.isTest;
        }
    }
}

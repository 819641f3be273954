package app.offers.util;

/**
 * The wall's settings: the app id, secret key and user id that every request sends, and the host
 * that the requests go to.
 */
public class SdkConfig {
    private static SdkConfig instance;

    public String appId;
    public String secretKey;
    public String userId;
    /**
     * Every URL that SdkUtils builds uses this host.
     */
    public String host = "offertoro.com";

    /**
     * synchronized, so two threads that call first at the same time cannot create two instances.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }
}

package app.network.utils;

/**
 * Builds the URLs of the SDK's server routes.
 */
public final class NetworkUtils {

    /**
     * The base URL of the SDK's server, on the domain whose cookies the configuration migrates; a
     * setting that runs and tests may point elsewhere.
     */
    public static String baseUrl = "https://fyber.com/";

    /**
     * No separator is added, so baseUrl must end with "/": route "ads" gives baseUrl followed by
     * "ads".
     */
    public static String buildUrl(String route) {
        return baseUrl + route;
    }
}

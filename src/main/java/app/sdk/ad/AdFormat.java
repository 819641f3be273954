package app.sdk.ad;

/**
 * The kinds of ad that a request asks for.
 */
public enum AdFormat {
    /**
     * Declaration order sets ordinal() and the order of values().
     */
    BANNER,
    INTERSTITIAL,
    OFFER_WALL
}

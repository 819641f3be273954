package ly.persona.sdk.campaign;

/**
 * The publisher's app, as given to SdkState.
 */
public final class AppInfo {
    /**
     * Null until the publisher sets it; nothing here checks it.
     */
    public String appKey;
}

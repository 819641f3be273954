package sdk.core.state;

import sdk.common.utils.StringUtils;

/**
 * The state of a started SDK: the app id, the user id and the security token that signs the
 * SDK's requests and its configuration. DEFAULT stands for "not started".
 */
public final class AppState {

    /**
     * DEFAULT's user id and token are null, since its settings only set the app id.
     */
    public static final AppState DEFAULT = new AppState(new AppStateSettings(""), (byte) 0);

    public final String appId;
    public final String userId;
    public final String token;

    /**
     * The settings' values are read once, so later changes to the settings do not reach this
     * state.
     */
    public AppState(AppStateSettings settings, byte flags) {
        this.appId = settings.appId;
        this.userId = settings.userId;
        this.token = settings.token;
    }

    /**
     * Advertiser app ids carry the "adv" prefix; publisher app ids are plain numbers.
     */
    public static boolean isAdvertiser(String appId) {
        String id = StringUtils.normalizeAppId(appId);
        // Case is ignored under the ENGLISH locale, so "ADV1" counts whatever the device locale; a
        // null normalized id is not an advertiser.
        return id != null && id.toLowerCase(java.util.Locale.ENGLISH).startsWith("adv");
    }

    /**
     * The settings that a start gathers before the SDK is initialized.
     */
    public static final class AppStateSettings {
        public String appId;
        public String userId;
        /** The security token of the app; without it no remote configuration is fetched. */
        public String token;

        public AppStateSettings(String appId) {
            // Only the constructor normalizes; a later assignment to appId is kept as given.
            this.appId = StringUtils.normalizeAppId(appId);
        }
    }
}

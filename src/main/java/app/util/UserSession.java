package app.util;

/**
 * The advertising id once fetched; null until then, or when the device gives none.
 */
public class UserSession {
    public static String advertisingId;

    /**
     * The id is null when the device gave none.
     */
    public interface AdIdCallback {
        void onAdIdReceived(String adId);
    }
}

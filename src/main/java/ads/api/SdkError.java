/*
 * Error value for the ad SDK; fromMessage builds one from text with a null cause.
 */
package ads.api;

public final class SdkError {

    public SdkError(String message, Throwable exception) {

    }

    public static SdkError fromMessage(String s) {
        return new SdkError(s, null);
    }

}

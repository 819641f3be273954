package app.analytics;

/**
 * The wall's state: the error that app init reported for the monetization tool, if any.
 */
public class SdkState {
    private static SdkState instance;

    /**
     * This is null while no error has been reported.
     */
    public ToolErrorKind toolError;

    public static synchronized SdkState getInstance() {
        if (instance == null) {
            instance = new SdkState();
        }
        return instance;
    }

    public enum ToolErrorKind {
        MONETIZATION_TOOL_ERR
    }
}

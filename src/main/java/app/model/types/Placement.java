package app.model.types;

/**
 * The monetization tools; value is the tool's id in the requests.
 */
public enum Placement {
    SDK_WALL(1),
    SURVEYS(2),
    REWARDED_VIDEO(3);

    /**
     * Requests use this value, not the ordinal, so SDK_WALL is sent as 1, not 0.
     */
    public final int value;

    Placement(int value) {
        this.value = value;
    }
}

package app.error;

/**
 * How bad an OTException is: CONFIGURATION closes the screen, the others are shown.
 */
public enum ErrorCode {
    /**
     * The declared order fixes the ordinals: ERROR is 0, CRITICAL 1 and CONFIGURATION 2.
     */
    ERROR,
    CRITICAL,
    CONFIGURATION
}

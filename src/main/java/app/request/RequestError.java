package app.request;

/**
 * The errors that a request reports to its callback.
 */
public enum RequestError {
    NULL_CONTEXT_REFERENCE,
    DEVICE_NOT_SUPPORTED,
    SDK_NOT_STARTED,
    MISMATCH_CALLBACK_TYPE,
    /**
     * AdRequester reports this for both non-200 answers and I/O failures.
     */
    UNKNOWN_ERROR
}

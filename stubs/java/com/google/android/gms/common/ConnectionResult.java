// Stand-in for Google Play services' ConnectionResult (play-services-basement): the result of a
// Google sign-in client's connection, with its error code and message.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int NETWORK_ERROR = 7;
    public static final int DEVELOPER_ERROR = 10;
    public static final int CANCELED = 13;
    public static final int INTERRUPTED = 15;

    private final int errorCode;
    private final String errorMessage;

    public ConnectionResult(int errorCode) {
        this(errorCode, null, null);
    }

    public ConnectionResult(int errorCode, android.app.PendingIntent resolution, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

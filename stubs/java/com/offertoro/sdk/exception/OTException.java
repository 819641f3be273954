package com.offertoro.sdk.exception;

import app.error.ErrorCode;

/**
 * Stand-in for the OfferToro SDK's exception (the SDK is not served): a coded error of the wall.
 */
public class OTException extends Exception {
    public final int code;
    public final ErrorCode errorType;

    public OTException(int code, String message, ErrorCode errorType) {
        super(message);
        this.code = code;
        this.errorType = errorType;
    }
}

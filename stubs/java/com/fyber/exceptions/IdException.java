// Stand-in for the mediation SDK's checked exception about an app id that cannot be used.
package com.fyber.exceptions;

public class IdException extends Exception {
    public IdException(String message) {
        super(message);
    }
}

/*
 * Checked exception that carries a message, a cause, or both; each constructor passes them
 * straight to Exception.
 */
package ly.persona.sdk.model;

public final class PersonaError extends Exception {
    public PersonaError(final int code, final String message) {
        super(message);
    }

    public PersonaError(final int code, final Throwable cause) {
        super(cause);
    }

    public PersonaError(final int code, final String message, final Throwable cause) {
        super(message, cause);
    }
}

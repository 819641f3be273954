package app.request.modifier;

/**
 * Represents an entity that applies some operations to the request prior to it getting dispatched.
 * These operations might append specific flags, parameters, or any other information.
 */
public interface RequestModifier {

    /**
     * Applies modifications to the request.
     *
     * @param params   The full collection of request parameters (options).
     * @param context  The context holding the request being built.
     */
    void apply(RequestParams params, RequestContext context);

}

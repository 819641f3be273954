package sdk.core.request.modifier.adapters;

/**
 * The network listener that the configuration keeps among its listeners.
 */
public final class NetworkAdapter {
}

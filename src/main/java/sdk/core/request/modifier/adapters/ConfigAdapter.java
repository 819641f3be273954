package sdk.core.request.modifier.adapters;

/**
 * One of the configuration's adapters; it checks cached responses as {@link BaseAdapter} does.
 */
public final class ConfigAdapter extends BaseAdapter {
}

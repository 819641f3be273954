package app.network.events.tracking;

/**
 * An event that a tracking operation reports, by name.
 */
public interface TrackingEvent {

    /**
     * An enum meets this with its own name(), the constant's declared name.
     */
    String name();
}

package app.sdk.ad.tracking;

import app.network.events.tracking.TrackingEvent;

/**
 * Events about cached ad containers.
 */
public enum ContainerEvent implements TrackingEvent {
    /** A cached container that had been served was dropped as no longer valid. */
    CachedContainerFill
}

package app.sdk.task.container.events;

import app.network.operations.BaseOperation;
import app.sdk.ad.tracking.ContainerEvent;
import app.sdk.task.container.ContainerJob;
import sdk.core.request.modifier.adapters.CachedResponse;

/**
 * Builds the job that reports an event about a cached response, to the tracking route that the
 * response's request stored under "TRACKING_URL_KEY".
 */
public final class EventJob extends BaseOperation.Builder {

    public EventJob(ContainerEvent event, CachedResponse response) {
        // A response without params gives a null tracking route. The event type and the route go
        // to the base builder.
        super(event, response.params == null ? null : (String) response.params.get("TRACKING_URL_KEY"));
    }

    @Override
    public BaseOperation.Builder getBuilder() {
        return this;
    }

    @Override
    public BaseOperation build() {
        // Every job built here is a ContainerJob, so it is submitted the same way as other
        // container jobs.
        return new ContainerJob(this);
    }

    @Override
    public String getType() {
        return "0";
    }

    @Override
    public String getCategory() {
        return "container";
    }
}

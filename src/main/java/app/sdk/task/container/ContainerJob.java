package app.sdk.task.container;

import app.network.operations.NetworkOperationBase;
import sdk.core.SdkCore;

/**
 * Reports an event about an ad container, in the background.
 */
public final class ContainerJob extends NetworkOperationBase {

    public ContainerJob(Builder builder) {
        super(builder);
    }

    public void submit() {
        // The job is handed to the store of the current SDK config to execute, rather than being
        // run in submit.
        SdkCore.getConfig().store.execute(this);
    }

    @Override
    public String getTag() {
        return "ContainerJob";
    }
}

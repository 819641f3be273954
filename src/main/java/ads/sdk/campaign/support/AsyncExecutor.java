/*
 * Runs Task objects on one shared thread pool, off the caller's thread. Each Task's run calls its
 * perform and catches any Throwable, logging it under the task's tag so that the error does not
 * leave run.
 */
package ads.sdk.campaign.support;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ly.persona.sdk.campaign.Logger;

/**
 * Runs the SDK's network jobs (loading, tracking, error reports) off the main thread.
 */
public final class AsyncExecutor {
    /**
     * A cached pool makes threads as they are needed and reuses idle ones, so a task is not queued
     * behind a busy one.
     */
    public static final Executor executor = Executors.newCachedThreadPool();

    public static void execute(Task task) {
        executor.execute(task);
    }

    public abstract static class Task implements Runnable {
        public final String tag;
        public final int priority;
        public final String description;

        public Task(String tag, int priority, String description) {
            this.tag = tag;
            this.priority = priority;
            this.description = description;
        }

        public abstract void perform();

        @Override
        public void run() {
            try {
                perform();
            } catch (Throwable t) {
                Logger.logException(tag, t);
            }
        }
    }
}

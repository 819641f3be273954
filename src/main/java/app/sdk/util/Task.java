package app.sdk.util;

/**
 * A piece of work for the main thread: running it executes it.
 */
public abstract class Task implements Runnable {

    public abstract void execute();

    /**
     * run is final, so subclasses put their work in execute.
     */
    @Override
    public final void run() {
        execute();
    }
}

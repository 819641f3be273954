/*
 * A fixed-size thread pool whose threads run at background priority and wait on an unbounded queue
 * for tasks.
 */
package app.network.operations;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Store extends ThreadPoolExecutor {
    /**
     * Twice the core count plus one; with 4 cores that gives 9 threads.
     */
    public static final int poolSize = (Runtime.getRuntime().availableProcessors() * 2) + 1;

    public static final class NamedThread extends Thread {
        public NamedThread(Runnable runnable) {
            super(runnable);
            setName("FyberExecutorThread");
        }

        @Override public final void run() {
            // Process.setThreadPriority acts on the calling thread, so it must run here on the
            // pool thread rather than in the constructor.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    public static final class NamedThreadFactory implements ThreadFactory {
        @Override public final Thread newThread(Runnable runnable) {
            return new NamedThread(runnable);
        }
    }

    public Store() {
        // Core size equals maximum size and the queue is unbounded, so the pool never grows past
        // poolSize, extra tasks wait, and the zero keep-alive never applies.
        super(poolSize, poolSize, 0, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory());
    }
}

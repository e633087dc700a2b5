/*
 * Holds a shared thread pool executor, created lazily by getInstance on its first call.
 */
package app.metrics;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WorkerPool {

    public static WorkerPool instance;

    public final ThreadPoolExecutor executor;

    public static WorkerPool getInstance() {
        if (instance == null) {
            instance = new WorkerPool();
        }
        return instance;
    }

    public WorkerPool() {
        // The queue is unbounded, so it never fills and the pool never grows past its two core
        // threads. Because core threads may time out, idle threads end after one minute.
        executor = new ThreadPoolExecutor(
                2,
                4,
                1L,
                TimeUnit.MINUTES,
                new LinkedBlockingQueue<>()
        );
        executor.allowCoreThreadTimeOut(true);
    }
}

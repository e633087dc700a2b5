/*
 * Creates pool threads named "ThreadPool N", with N counting up from threadCounter, at priority 4
 * and with a LoggingUncaughtHandler each.
 */
package app.image.worker;

import java.util.concurrent.ThreadFactory;

public final class WorkerThreadFactory implements ThreadFactory {
    public int threadCounter;

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("ThreadPool " + this.threadCounter++);
        thread.setPriority(4);
        thread.setUncaughtExceptionHandler(new LoggingUncaughtHandler());
        return thread;
    }

}

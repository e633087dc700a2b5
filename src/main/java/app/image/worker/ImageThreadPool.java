package app.image.worker;

import app.image.ImageLoadTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs image tasks and recycles each finished ImageLoadTask into the owner's task pool.
 */
public final class ImageThreadPool extends ThreadPoolExecutor {

    public final ImageWorker owner;

    public ImageThreadPool(ImageWorker worker, int i, TimeUnit timeUnit, LinkedBlockingQueue linkedBlockingQueue) {
        // An unbounded queue never grows the pool past its core size, so the core is i threads;
        // idle threads end after 60 units of timeUnit.
        super(i, i, 60, timeUnit, linkedBlockingQueue);
        allowCoreThreadTimeOut(true);
        this.owner = worker;
        WorkerThreadFactory factory = new WorkerThreadFactory();
        // Thread names therefore run ThreadPool 1, ThreadPool 2, and so on.
        factory.threadCounter = 1;
        setThreadFactory(factory);
    }

    // Resets a finished task and returns it to the worker's pool for reuse
    @Override
    public final void afterExecute(Runnable runnable, Throwable th) {
        super.afterExecute(runnable, th);
        if (runnable instanceof ImageLoadTask) {
            ImageLoadTask task = (ImageLoadTask) runnable;
            task.operation = 1;
            task.manager = null;
            task.imageCache = null;
            task.cachedImage = null;
            task.request = null;
            task.callbackData = null;
            task.pendingItems.clear();
            // afterExecute also runs when the task threw, so failed tasks are recycled too.
            this.owner.taskPool.add(task);
        }
    }

}

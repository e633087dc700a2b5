/*
 * Caps how many copies of this runnable run at once on the wrapped dispatcher. dispatch appends
 * the block to the shared queue and, while runningWorkers is below parallelism, counts one more
 * worker and hands this object to the wrapped dispatcher. run then drains the queue.
 * runningWorkers changes only under lock.
 */
package app.coroutines;

import context.ExecutionContext;
import core.Dispatcher;
import core.ExceptionHandlers;
import core.Schedulable;
import core.SchedulingDefaults;
import kotlinx.coroutines.scheduling.k_2;

/**
 * Runs dispatched tasks on {@link #dispatcher} with at most {@link #parallelism} workers at a time.
 */
public final class LimitedDispatcher extends Dispatcher implements Runnable, Schedulable {

    public final Dispatcher dispatcher;
    public final int parallelism;
    private volatile int runningWorkers;
    public final LockFreeQueue queue;
    public final Object lock;

    public LimitedDispatcher(k_2 dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        if (!(dispatcher instanceof Schedulable)) {
            int fallback = SchedulingDefaults.value;
        }
        this.queue = new LockFreeQueue();
        this.lock = new Object();
    }

    @Override
    public final void dispatch(ExecutionContext context, Runnable block) {
        queue.addLast(block);
        // This unlocked read is only a fast path. The locked block repeats the check so two
        // callers cannot both pass the limit.
        if (runningWorkers >= parallelism) {
            return;
        }

        synchronized (lock) {
            if (runningWorkers >= parallelism) {
                return;
            }
            runningWorkers++;
        }

        // This runs outside the lock. The worker count is already taken here, so run must give it
        // back or re-dispatch with it.
        dispatcher.dispatch(this, this);
    }

    @Override
    public final void run() {
        for (int fairnessCounter = 0; ; fairnessCounter = 0) {
            while (true) {
                Runnable currentTask = (Runnable) queue.removeFirst();
                if (currentTask == null) {
                    break;
                }

                try {
                    currentTask.run();
                } catch (Throwable e) {
                    ExceptionHandlers.handle(e);
                }

                fairnessCounter++;
                // After 16 tasks, if the wrapped dispatcher asks for a dispatch, the worker
                // re-queues itself and returns still holding its count. The counter resets only
                // once the queue drains, so from then on this check repeats after every task.
                if (fairnessCounter >= 16 && dispatcher.isDispatchNeeded()) {
                    dispatcher.dispatch(this, this);
                    return;
                }
            }

            synchronized (lock) {
                runningWorkers--;
                // A dispatch that saw the limit reached returned after adding its block.
                // Rechecking the size after giving back the count means that block still gets a
                // worker.
                if (queue.size() == 0) {
                    return;
                }
                runningWorkers++;
            }
        }
    }
}

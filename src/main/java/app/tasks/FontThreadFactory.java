/*
 * Makes threads with the set name that, once running, set their own priority and then run the
 * task.
 */
package app.tasks;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** AndroidX RequestExecutor.DefaultThreadFactory: named threads at a given priority. */
public final class FontThreadFactory implements ThreadFactory {
    public String name;
    public int priority;

    @Override
    public Thread newThread(Runnable runnable) {
        // The priority is read now, so a later change to the field does not reach threads already
        // made.
        int threadPriority = priority;
        return new Thread(() -> {
            Process.setThreadPriority(threadPriority);
            runnable.run();
        }, name);
    }
}

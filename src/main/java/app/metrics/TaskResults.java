package app.metrics;

import java.util.Collection;

import d1.g_2;
import d1.n_2;

/** Static helpers, as play-services Tasks.forResult and Tasks.whenAll. */
public final class TaskResults {
    public static n_2 forResult(Object result) {
        n_2 task = new n_2();
        task.result = result;
        return task;
    }

    /** A task that failed with the first failure among tasks, if any. */
    public static n_2 whenAll(Collection tasks) {
        n_2 all = new n_2();
        for (Object task : tasks) {
            if (all.exception == null && !((g_2) task).isSuccessful()) {
                all.exception = ((g_2) task).getException();
            }
        }
        return all;
    }
}

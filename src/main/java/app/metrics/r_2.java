package app.metrics;

import java.util.Collection;

import d1.g_2;
import d1.n_2;

/** Static helpers R8 merged; A and d0 are play-services Tasks.forResult and Tasks.whenAll. */
public final class r_2 {
    public static n_2 A(Object result) {
        n_2 task = new n_2();
        task.result = result;
        return task;
    }

    /** A task that failed with the first failure among tasks, if any. */
    public static n_2 d0(Collection tasks) {
        n_2 all = new n_2();
        for (Object task : tasks) {
            if (all.exception == null && !((g_2) task).c()) {
                all.exception = ((g_2) task).a();
            }
        }
        return all;
    }
}

package app.tasks;

/** The camera preview's view of the knowledge-base scheduler (tasks.TaskScheduler). */
public interface Scheduler {
    /** False while a knowledge base is being loaded. */
    boolean isIdle();
}

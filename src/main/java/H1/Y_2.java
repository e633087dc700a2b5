package H1;

/** Crashlytics Execution.Exception. */
public abstract class Y_2 {
}

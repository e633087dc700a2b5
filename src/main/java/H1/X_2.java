package H1;

/** Crashlytics Execution.BinaryImage. */
public abstract class X_2 {
}

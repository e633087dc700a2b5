package H1;

/** Crashlytics Application.Execution. */
public abstract class c0_2 {
}

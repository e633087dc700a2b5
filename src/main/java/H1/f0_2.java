package H1;

/** Crashlytics Event.Log. */
public abstract class f0_2 {
}

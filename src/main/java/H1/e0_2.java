package H1;

/** Crashlytics Event.Device. */
public abstract class e0_2 {
}

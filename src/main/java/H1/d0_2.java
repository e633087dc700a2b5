package H1;

/** Crashlytics Event.Application. */
public abstract class d0_2 {
}

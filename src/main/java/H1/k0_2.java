package H1;

/** CrashlyticsReport. */
public abstract class k0_2 {
}

package core;

/** kotlinx.coroutines DefaultDelay holder; reading value only triggers class initialisation. */
public final class SchedulingDefaults {
    public static int value;
}

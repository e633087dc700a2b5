package V0;

/** DataTransport SchedulerConfig.Flag. */
public enum e_2 {
    NETWORK_UNMETERED, DEVICE_IDLE
}

package app.coroutines;

/** Read by MainDispatcherLoader only to trigger class initialisation. */
public final class LoaderDefaults {
    public static int value;
}

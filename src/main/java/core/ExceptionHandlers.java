package core;

/** kotlinx.coroutines handleCoroutineException: hands the failure to the thread's handler. */
public final class ExceptionHandlers {
    public static void handle(Throwable e) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
    }
}

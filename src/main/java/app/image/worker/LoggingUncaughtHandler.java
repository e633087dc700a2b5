/*
 * Logs uncaught exceptions from pool threads at debug level with the thread name and message.
 */
package app.image.worker;

import android.util.Log;

public final class LoggingUncaughtHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Log.d("ImageWorker", "Thread = " + thread.getName() + ", error = " + th.getMessage());
    }

}

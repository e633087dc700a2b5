package n0;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The worker pool of ReportManager(int)'s image-reader setup, which nothing in the app reaches. */
public final class h_2 {
    private static h_2 instance;

    public final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    public static synchronized h_2 getInstance() {
        if (instance == null) {
            instance = new h_2();
        }
        return instance;
    }
}

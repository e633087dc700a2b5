package app.metrics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the readers' perf monitors. While any is registered, a worker thread (MetricsTask of kind
 * 1) summarizes them every cycle, which moves each monitor's frame-skip scale.
 */
public final class ReaderScheduler {

    /** Cycle delays in ms: delays[0] is also the window each summary covers; idle cycles step up. */
    public static final long[] delays = {1000L, 2000L, 5000L};

    public static ReaderScheduler instance;

    public final ArrayList monitors = new ArrayList();
    public int monitorCount;
    public Thread workerThread;
    public volatile boolean stopped;
    public int cycleCount;
    public int idleCycles;
    public int delayLevel;
    public boolean verbose;
    public boolean namesReported;
    public boolean optionEntry6;
    public final ScanResults scanResults = new ScanResults(1);
    public final Object summaryLock = new Object();
    public final HashMap summaries = new HashMap();
    public final SlidingWindow history = new SlidingWindow(1);
    public final Object listenerLock = new Object();
    public final ArrayList listeners = new ArrayList();

    /** What listeners holds: each cycle, the totals of the last delays[0] ms. */
    public interface Listener {
        void onCycle(ReadSummary recent);
    }

    public static synchronized ReaderScheduler getInstance() {
        if (instance == null) {
            instance = new ReaderScheduler();
        }
        return instance;
    }

    /** The first monitor starts the worker thread. */
    public final ReadPerfMonitor createMonitor(String name, int mode, boolean enabled, int scheduleType) {
        ReadPerfMonitor monitor = new ReadPerfMonitor(name, mode, enabled, scheduleType, scanResults);
        synchronized (summaryLock) {
            monitors.add(monitor);
            if (monitorCount++ == 0) {
                stopped = false;
                workerThread = new Thread(new MetricsTask(1, this));
                workerThread.start();
            }
        }
        return monitor;
    }

    /** Removing the last monitor stops the worker thread. */
    public final void removeMonitor(ReadPerfMonitor monitor) {
        synchronized (summaryLock) {
            if (monitors.remove(monitor) && --monitorCount == 0) {
                stopped = true;
                workerThread.interrupt();
            }
        }
    }
}

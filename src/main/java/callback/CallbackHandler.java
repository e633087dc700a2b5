package callback;

import app.kb.KbCallback;
import app.metrics.KbManager;
import app.metrics.MetricsManager;
import app.metrics.MetricsTask;

/**
 * Callback holder with a kind: 4 is KbManager's (KB downloads and the end of each KbTask), 3 a
 * reader's (holds nothing yet).
 */
public final class CallbackHandler extends KbCallback {
    public final int kind;

    public CallbackHandler(int kind) {
        this(kind, null);
    }

    public CallbackHandler(int kind, Object manager) {
        super(manager);
        this.kind = kind;
    }

    /**
     * A KbTask has finished (on a worker thread): its pendingCount increment is released, then
     * the metrics pick up their saved state and send the daily report if one is due, one run at a
     * time so that a report is never sent twice.
     */
    public void dispatch() {
        KbManager kbManager = (KbManager) manager;
        kbManager.pendingCount.decrementAndGet();
        MetricsManager metrics = MetricsManager.getInstance();
        synchronized (metrics) {
            new MetricsTask(0, metrics).run();
        }
    }
}

/*
 * Summarizes the entries of a list that fall within a recent time window, holding the lock while
 * reading. Mode picks which entry type oldestTimestamp reads.
 */
package app.metrics;

import java.util.ArrayList;

/** Time-ordered entries with a summary over a recent time window. */
public final class SlidingWindow {

    public final ArrayList items;
    public final Object lock;

    public final int mode;

    public SlidingWindow(int mode) {
        this.mode = mode;
        if (mode != 1) {
            items = new ArrayList();
            lock = new Object();
        } else {
            items = new ArrayList();
            lock = new Object();
        }
    }

    public long oldestTimestamp() {
        switch (mode) {
            case 0:
                // Index 0 is treated as the oldest, so entries must be appended in time order.
                return items.isEmpty() ? 0L : ((TimedEntry) items.get(0)).startTime;
            default:
                return items.isEmpty() ? 0L : ((WindowEntry) items.get(0)).timestamp;
        }
    }

    public ReadSummary collectSince(long windowMs) {
        ReadSummary summary = new ReadSummary();
        synchronized (lock) {
            long now = System.currentTimeMillis();
            // The cutoff never goes before the oldest entry, so the span shrinks to the data
            // actually held. With now 10000, window 3000 and oldest at 8000, the cutoff is 8000
            // and spanMs is 2000. An empty list reads oldest as 0 and keeps the full window.
            long cutoff = Math.max(now - windowMs, oldestTimestamp());
            for (int i = 0; i < items.size(); i++) {
                WindowEntry entry = (WindowEntry) items.get(i);
                if (entry.timestamp >= cutoff) {
                    summary.add(entry.value, false);
                }
            }
            summary.spanMs = now - cutoff;
        }
        return summary;
    }
}

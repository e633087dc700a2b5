package app.metrics;

/** One scheduler cycle's total, kept in ReaderScheduler.history; a copy, as the total is reused. */
public final class MetricsEntry extends WindowEntry {
    public MetricsEntry(ReadSummary total) {
        super(System.currentTimeMillis(), ReadSummary.copyOf(total));
    }
}

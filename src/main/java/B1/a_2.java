package B1;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Crashlytics holder: the custom keys (KeysMap). Built with (source, report, 10) it is the
 * DataTransport schedule callback: a completes source's task with the report or the failure.
 */
public final class a_2 {
    public final Object customKeys = new ConcurrentHashMap();
    public final d1.h_2 source;
    public final F1.b_2 report;

    public a_2(d1.h_2 source, F1.b_2 report, int kind) {
        this.source = source;
        this.report = report;
    }

    public final void a(Exception failure) {
        if (failure != null) {
            source.task.exception = failure;
        } else {
            source.task.result = report;
        }
    }
}

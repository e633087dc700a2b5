package F1;

import H1.k0_2;

/** Crashlytics CrashlyticsReportWithSessionId: the report and its file name. */
public final class b_2 {
    public final k0_2 report;
    public final String fileName;

    public b_2(k0_2 report, String fileName) {
        this.report = report;
        this.fileName = fileName;
    }
}

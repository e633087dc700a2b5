package F1;

import H1.k0_2;

/** Crashlytics CrashlyticsReportWithSessionId: the report and its file name. */
public final class b_2 {
    public final k0_2 a;
    public final String b;

    public b_2(k0_2 report, String fileName) {
        this.a = report;
        this.b = fileName;
    }
}

package I1;

import H1.v_2;

/**
 * Crashlytics CrashlyticsReportJsonTransform. The report model here keeps no JSON form, so a
 * report is written as its text and read back as an empty report.
 */
public final class h_2 {
    public static final h_2 INSTANCE = new h_2();

    public String reportToJson(Object report) {
        return String.valueOf(report);
    }

    public static v_2 reportFromJson(String json) {
        return new v_2();
    }
}

package P1;

import app.discover.ReportManager;

/** Crashlytics DataTransportCrashlyticsReportSender: a the transport, b the report encoder. */
public final class b_2 {
    public static final I1.h_2 b = I1.h_2.a;
    public ReportManager a;
}

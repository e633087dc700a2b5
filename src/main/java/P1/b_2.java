package P1;

import app.discover.ReportManager;

/** Crashlytics DataTransportCrashlyticsReportSender: the transport, and b the report encoder. */
public final class b_2 {
    public static final I1.h_2 b = I1.h_2.INSTANCE;
    public ReportManager transport;
}

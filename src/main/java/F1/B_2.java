/*
 * Builds report model objects from Java threads, stack traces and trimmed throwables:
 * populateThreadData and populateExceptionData both pass each trace through frames, and every
 * frame, thread and exception gets the importance the caller passes.
 */
package F1;

import android.content.Context;

import java.util.ArrayList;

import H1.I_2;
import H1.L_2;
import H1.b0_2;
import H1.l0_2;
import g.h_2;

/** Crashlytics CrashlyticsReportDataCapture: the context, the app data and the stack trimming. */
public final class B_2 {
    public Context context;
    public i.s1_2 appData;
    public T1.a_2 stackTraceTrimmingStrategy;

    public static b0_2 populateThreadData(Thread thread, StackTraceElement[] trace, int importance) {
        return new b0_2(thread.getName(), importance, frames(trace, importance));
    }

    /** The exception and its causes, from a trimmed throwable. */
    public static I_2 populateExceptionData(h_2 data, int importance) {
        // Builds the cause first, so a chain A caused by B yields I_2(A, causedBy = I_2(B,
        // causedBy = null)).
        I_2 cause = data.g != null ? populateExceptionData((h_2) data.g, importance) : null;
        return new I_2((String) data.e, (String) data.d, frames((StackTraceElement[]) data.f, importance), cause, 0);
    }

    public static l0_2 frames(StackTraceElement[] trace, int importance) {
        ArrayList list = new ArrayList();
        for (StackTraceElement e : trace) {
            long line = Math.max(e.getLineNumber(), 0);
            list.add(new L_2(e.isNativeMethod() ? line : 0L, e.getClassName() + "." + e.getMethodName(),
                    e.getFileName(), e.isNativeMethod() ? 0L : line, importance));
        }
        return new l0_2(list);
    }
}

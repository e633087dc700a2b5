package app.util;

import java.util.Iterator;
import java.util.ServiceLoader;

import app.coroutines.MainDispatcherFactory;

/**
 * Helpers shared by many callers: joining parts, HTTP method names, the ServiceLoader
 * lookup left in MainDispatcherLoader.
 */
public final class FileNames {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, int second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends both parts to builder and returns its whole text. */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /**
     * Fragment Operation.State.applyState, left by DispatchRunnable kind 3, which no screen
     * reaches: a View visibility (Integer) is applied; other states leave the view as it is.
     */
    public static void applyTransition(Object state, android.view.View view) {
        if (state instanceof Integer && view != null) {
            view.setVisibility((Integer) state);
        }
    }

    /** An unboxed enum's synthetic values(); Payload calls it only so that this class loads. */
    public static int[] _values() {
        return new int[0];
    }

    /** HTTP method name for the request method code (Volley's Request.Method numbering). */
    public static String nameOf(int method) {
        switch (method) {
            case 1: return "POST";
            case 2: return "PUT";
            case 3: return "DELETE";
            case 4: return "HEAD";
            case 5: return "OPTIONS";
            case 6: return "TRACE";
            case 7: return "PATCH";
            default: return "GET";
        }
    }

    /** Rethrows the failure a result carries; any other result passes. */
    public static void process(Object result) {
        if (result instanceof RuntimeException) {
            throw (RuntimeException) result;
        }
        if (result instanceof Error) {
            throw (Error) result;
        }
        if (result instanceof Throwable) {
            throw new RuntimeException((Throwable) result);
        }
    }

    /** The MainDispatcherFactory implementations the class path declares. */
    public static Iterator factories() {
        return ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator();
    }
}

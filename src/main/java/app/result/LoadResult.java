package app.result;

/** Volley Response role for DispatchRunnable kind 5: a value or an error. */
public final class LoadResult {
    public Object value;
    public Throwable error;
    public boolean intermediate;
}

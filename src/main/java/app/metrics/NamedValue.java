package app.metrics;

/** A named float value. */
public final class NamedValue {

    /**
     * Label set by ScanResults.addEntry. value stays 0 until setValue is called.
     */
    public String name;

    public float value;
}

package i;

/** Crashlytics AppData: d the build id, f the package name. */
public final class s1_2 {
    public Object d;
    public Object f;
}

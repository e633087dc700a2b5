package i;

/** Crashlytics AppData: the build id and the package name. */
public final class s1_2 {
    public Object buildId;
    public Object packageName;
}

package F1;

/** String joins shared by the Crashlytics and OkHttp code, and a null check. */
public final class E_2 {
    public static String h(String first, String second) {
        return first + second;
    }

    public static String i(String first, String second, String third) {
        return first + second + third;
    }

    public static String p(String first, String second) {
        return first + second;
    }

    /** Throws NullPointerException when value is null. */
    public static void n(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}

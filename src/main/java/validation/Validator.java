/*
 * Rejects HTTP header names and values that contain characters outside printable ASCII. It throws
 * with the character's hex code, its index and the whole text.
 */
package validation;

/** OkHttp Headers.checkName / checkValue: header names and values must be printable ASCII. */
public final class Validator {
    public static void validateName(String name) {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException("name is empty");
        }
        check(name, name, "header name");
    }

    public static void validateValue(String value, String name) {
        if (value == null) {
            throw new NullPointerException("value for name " + name + " == null");
        }
        check(value, name, "header " + name + " value");
    }

    private static void check(String text, String name, String what) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The rule is chosen by the label, so names must pass exactly "header name". Names
            // allow 0x21 to 0x7e only. Values also allow space and tab, so "a b" passes as a value
            // but not as a name.
            boolean ok = what.equals("header name") ? c > ' ' && c < 0x7f : (c > 0x1f || c == '\t') && c < 0x7f;
            if (!ok) {
                throw new IllegalArgumentException(String.format("Unexpected char %#04x at %d in %s: %s", (int) c, i, what, text));
            }
        }
    }
}

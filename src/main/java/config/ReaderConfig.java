package config;

import java.util.HashMap;

/**
 * Reader options by name, each kept as a string. The readers look options up by name; a name
 * they don't know is ignored.
 */
public final class ReaderConfig {

    public final HashMap options = new HashMap();

    /** The number callers pass selects nothing: every config holds one options map. */
    public ReaderConfig(int kind) {
    }

    public final String getString(String key) {
        Object value = options.get(key);
        return value != null ? value.toString() : null;
    }

    public final void putInt(String key, int value) {
        options.put(key, Integer.toString(value));
    }

    /** True only when config holds exactly value under key; a null config or absent key gives false. */
    public static boolean equalsValue(ReaderConfig config, String key, String value) {
        return config != null && value.equals(config.getString(key));
    }

    /** The option as an int; def when config is null or the option is absent or not a number. */
    public static int getInt(ReaderConfig config, String key, int def) {
        String value = config != null ? config.getString(key) : null;
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

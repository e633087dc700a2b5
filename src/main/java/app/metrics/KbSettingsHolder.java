package app.metrics;

/** The KbManager's options, once it exists. */
public final class KbSettingsHolder {
    public static KbSettings current;
}

package app.metrics;

/** Reads and writes the app's settings (the default SharedPreferences, keys dm_*). */
public class SettingsStore {
}

package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talbemex.corvallis.utilities.AppInitProvider;

/**
 * Reads and writes the app's settings (the default SharedPreferences, keys dm_*). A key not yet
 * stored takes its default from the bool resource of the same name, or false when there is none.
 */
public class SettingsStore {

    /** What the holder keeps it for: 1 image loads, 2 the run counter; 0 the audio feeder. */
    public final int kind;

    public SettingsStore(int kind) {
        this.kind = kind;
    }

    public SettingsStore() {
        this(0);
    }

    public static boolean getBoolean(String key) {
        Context context = AppInitProvider.instance.getContext();
        int id = context.getResources().getIdentifier(key, "bool", context.getPackageName());
        boolean def = id != 0 && context.getResources().getBoolean(id);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, def);
    }

    public static void setBoolean(String key, boolean value) {
        Context context = AppInitProvider.instance.getContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setRunCount(int runCount) {
        Context context = AppInitProvider.instance.getContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("dm_runCount", runCount).apply();
    }
}

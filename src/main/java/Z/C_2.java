/*
 * Reads the battery state once, from the sticky battery broadcast, into a fresh object.
 */
package Z;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Crashlytics BatteryState: whether power is connected, and the level (0 to 1) or null. */
public final class C_2 {
    public boolean powerConnected;
    public Float level;

    /**
     * registerReceiver with a null receiver only returns the sticky battery intent; without one,
     * powerConnected stays false and level stays null.
     */
    public static C_2 get(Context context) {
        C_2 state = new C_2();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int status = battery.getIntExtra("status", -1);
            // BatteryManager status 2 is charging and 5 is full; either counts as connected.
            state.powerConnected = status == 2 || status == 5;
            int level = battery.getIntExtra("level", -1);
            int scale = battery.getIntExtra("scale", -1);
            // Level 45 on a scale of 100 gives 0.45; a missing extra (-1) or a zero scale gives
            // null.
            state.level = level < 0 || scale <= 0 ? null : level / (float) scale;
        }
        return state;
    }
}

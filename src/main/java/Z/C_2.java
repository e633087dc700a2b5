package Z;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Crashlytics BatteryState: a whether power is connected, b the level (0 to 1) or null. */
public final class C_2 {
    public boolean a;
    public Float b;

    public static C_2 a(Context context) {
        C_2 state = new C_2();
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int status = battery.getIntExtra("status", -1);
            state.a = status == 2 || status == 5;
            int level = battery.getIntExtra("level", -1);
            int scale = battery.getIntExtra("scale", -1);
            state.b = level < 0 || scale <= 0 ? null : level / (float) scale;
        }
        return state;
    }
}

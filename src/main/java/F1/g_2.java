/*
 * Reads device facts for reports: a running process by name through ActivityManager, the total RAM
 * from /proc/meminfo, and whether the build strings point to an emulator.
 */
package F1;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;

/** Crashlytics CommonUtils. */
public final class g_2 {
    /** The running process with the given name, or null. */
    public static ActivityManager.RunningAppProcessInfo getAppProcessInfo(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the first process whose name matches exactly; a missing service or process list
        // gives null.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.processName.equals(processName)) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Total RAM in bytes (MemTotal of /proc/meminfo), or -1 when unreadable. */
    public static long getTotalRamInBytes() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Only the first line is read and every non-digit stripped, so "MemTotal: 2048000 kB"
            // gives 2048000 × 1024 = 2097152000 bytes.
            return Long.parseLong(reader.readLine().replaceAll("[^0-9]", "")) * 1024;
        } catch (Exception e) {
            // A missing file, an empty file or a line with no digits all end here.
            return -1;
        }
    }

    /** True on an emulator. */
    public static boolean isEmulator(Context context) {
        return Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}

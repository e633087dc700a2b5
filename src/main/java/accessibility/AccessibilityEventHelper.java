/*
 * Passes item indexes straight to the platform event, with no range check.
 */
package accessibility;

import android.view.accessibility.AccessibilityEvent;

/** AccessibilityRecord index setters. */
public final class AccessibilityEventHelper {
    public static void setFromIndex(AccessibilityEvent event, int index) {
        event.setFromIndex(index);
    }

    public static void setToIndex(AccessibilityEvent event, int index) {
        event.setToIndex(index);
    }
}

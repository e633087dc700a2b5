/*
 * Wraps platform accessibility actions so they can go to AccessibilityNodeInfoCompat.addAction,
 * which hands the wrapped action back to the platform node.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

/** AndroidX AccessibilityNodeInfoCompat.AccessibilityActionCompat. */
public final class AccessibilityActionCompat {
    /**
     * The four scroll constants are shared instances, each holding the platform action of the same
     * name.
     */
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD =
            new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_BACKWARD);
    public static final AccessibilityActionCompat ACTION_SCROLL_UP =
            new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_UP);
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD =
            new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_FORWARD);
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN =
            new AccessibilityActionCompat(AccessibilityAction.ACTION_SCROLL_DOWN);

    public final AccessibilityAction action;

    public AccessibilityActionCompat(AccessibilityAction action) {
        this.action = action;
    }
}

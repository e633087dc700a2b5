/*
 * Wraps a platform node; addAction unwraps an AccessibilityActionCompat and adds its platform
 * action to that node.
 */
package accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

/** AndroidX AccessibilityNodeInfoCompat around the platform node. */
public final class AccessibilityNodeInfoCompat {
    public final AccessibilityNodeInfo nodeInfo;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public void addAction(AccessibilityActionCompat action) {
        nodeInfo.addAction(action.action);
    }
}

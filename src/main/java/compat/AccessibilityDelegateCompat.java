/*
 * Each method passes its call unchanged to a plain platform delegate made for each instance, so a
 * subclass that overrides a method can call super to keep the default behaviour.
 */
package compat;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import accessibility.AccessibilityNodeInfoCompat;

/** AndroidX AccessibilityDelegateCompat: forwards to the platform's default delegate. */
public class AccessibilityDelegateCompat {
    public final View.AccessibilityDelegate originalDelegate = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        originalDelegate.onInitializeAccessibilityEvent(host, event);
    }

    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        // The compat node wraps a platform node; the delegate fills that wrapped nodeInfo.
        originalDelegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The result tells whether the default delegate handled the action.
        return originalDelegate.performAccessibilityAction(host, action, args);
    }
}

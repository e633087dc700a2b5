/*
 * Describes a NestedScrollView to accessibility services as a ScrollView and carries out their
 * page-scroll requests. scrollRange derives the maximum vertical offset from public metrics. Event
 * and node setup report that range and add only the actions that can still move the view.
 * performAccessibilityAction first lets the base delegate act, then scrolls by one visible page
 * minus vertical padding, clamped to the range.
 */
package ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import compat.AccessibilityDelegateCompat;
import accessibility.AccessibilityActionCompat;
import accessibility.AccessibilityEventHelper;
import accessibility.AccessibilityNodeInfoCompat;

public final class NestedScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    /** NestedScrollView.getScrollRange (package-private) through its public scroll metrics. */
    private static int scrollRange(NestedScrollView host) {
        // Example: scroll range 1500, bottom padding 20 and height 800 give 720; content shorter
        // than the view gives 0.
        return Math.max(0, host.computeVerticalScrollRange() + host.getPaddingBottom() - host.getHeight());
    }

    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);

        final NestedScrollView nsvHost = (NestedScrollView) host;

        event.setClassName(ScrollView.class.getName());
        event.setScrollable(scrollRange(nsvHost) > 0);
        event.setScrollX(nsvHost.getScrollX());
        event.setScrollY(nsvHost.getScrollY());
        // The from index carries the horizontal scroll offset and the to index the vertical range.
        AccessibilityEventHelper.setFromIndex(event, nsvHost.getScrollX());
        AccessibilityEventHelper.setToIndex(event, scrollRange(nsvHost));
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        View.AccessibilityDelegate originalDelegate = this.originalDelegate;
        AccessibilityNodeInfo nodeInfo = info.nodeInfo;
        // The wrapped delegate fills the node before the class name and actions are changed.
        originalDelegate.onInitializeAccessibilityNodeInfo(host, nodeInfo);

        final NestedScrollView nsvHost = (NestedScrollView) host;
        nodeInfo.setClassName(ScrollView.class.getName());
        // A disabled view is not marked scrollable and offers no actions.
        if (nsvHost.isEnabled()) {
            final int scrollRange = scrollRange(nsvHost);
            if (scrollRange > 0) {
                nodeInfo.setScrollable(true);
                // Backward and up appear only below the top, forward and down only above the end,
                // so at offset 0 with range 720 only forward and down are offered.
                if (nsvHost.getScrollY() > 0) {
                    info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    info.addAction(AccessibilityActionCompat.ACTION_SCROLL_UP);
                }
                if (nsvHost.getScrollY() < scrollRange) {
                    info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    info.addAction(AccessibilityActionCompat.ACTION_SCROLL_DOWN);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        final NestedScrollView nsvHost = (NestedScrollView) host;
        if (!nsvHost.isEnabled()) {
            return false;
        }
        int viewportHeight = nsvHost.getHeight();
        final Rect rect = new Rect();
        // When the view has no transform, a page is the part actually visible on screen, which may
        // be shorter than the view.
        if (nsvHost.getMatrix().isIdentity() && nsvHost.getGlobalVisibleRect(rect)) {
            viewportHeight = rect.height();
        }
        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
            case android.R.id.accessibilityActionScrollDown: {
                // Example: offset 100, visible height 800, top and bottom padding 20 each give 100
                // + 800 - 40 = 860, capped at range 720, so the view scrolls down 620. Returns
                // false when already at the target.
                final int targetScrollY = Math.min(
                        nsvHost.getScrollY() + viewportHeight - nsvHost.getPaddingBottom()
                                - nsvHost.getPaddingTop(),
                        scrollRange(nsvHost));
                if (targetScrollY != nsvHost.getScrollY()) {
                    // Also brings the horizontal offset back to 0.
                    nsvHost.smoothScrollBy(0 - nsvHost.getScrollX(), targetScrollY - nsvHost.getScrollY());
                    return true;
                }
                return false;
            }
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
            case android.R.id.accessibilityActionScrollUp: {
                // Mirror of the forward case: one page minus padding upward, never below 0.
                final int targetScrollY = Math.max(nsvHost.getScrollY() - viewportHeight
                        + nsvHost.getPaddingBottom() + nsvHost.getPaddingTop(), 0);
                if (targetScrollY != nsvHost.getScrollY()) {
                    nsvHost.smoothScrollBy(0 - nsvHost.getScrollX(), targetScrollY - nsvHost.getScrollY());
                    return true;
                }
                return false;
            }
        }
        // Any other action is not handled here.
        return false;
    }
}

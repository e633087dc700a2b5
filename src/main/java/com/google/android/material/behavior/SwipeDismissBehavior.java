package com.google.android.material.behavior;

import android.view.View;

/**
 * Material SwipeDismissBehavior, with the members the app's copied code reaches: the swipe
 * direction, the drag-dismiss and start-alpha fractions, and the dismiss listener.
 */
public class SwipeDismissBehavior {
    public int swipeDirection;
    public float dragDismissThreshold;
    public float alphaStartSwipeDistance;
    public OnDismissListener listener;

    /** Every view may be swiped away. */
    public boolean canSwipeDismissView(View view) {
        return true;
    }

    /** Called with the dismissed view. */
    public interface OnDismissListener {
        void onDismiss(View view);
    }
}

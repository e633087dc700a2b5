package com.google.android.material.behavior;

import android.view.View;

import u1.h_2;

/**
 * Material SwipeDismissBehavior, with the members the app's copied code reaches: d the swipe
 * direction, f and g the drag-dismiss and start-alpha fractions, b the dismiss listener.
 */
public class SwipeDismissBehavior {
    public int d;
    public float f;
    public float g;
    public h_2 b;

    /** canSwipeDismissView: every view may be swiped away. */
    public boolean r(View view) {
        return true;
    }
}

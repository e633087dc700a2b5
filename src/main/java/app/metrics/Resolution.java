package app.metrics;

import android.graphics.Point;

/** A capture resolution (width x, height y). */
public final class Resolution extends Point {
    public Resolution(int x, int y) {
        super(x, y);
    }
}

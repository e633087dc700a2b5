package app.metrics;

import android.graphics.Point;

import java.util.List;

/** A read's outline in frame pixels; anchor is the mean of its corners. */
public final class Region {
    public final List points;
    public final Point anchor;

    public Region(List points) {
        this.points = points;
        int x = 0;
        int y = 0;
        for (Point p : (List<Point>) points) {
            x += p.x;
            y += p.y;
        }
        int n = Math.max(points.size(), 1);
        this.anchor = new Point(x / n, y / n);
    }

    /** Whether p lies inside the outline (even-odd rule). */
    public final boolean contains(Point p) {
        boolean inside = false;
        int n = points.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = (Point) points.get(i);
            Point b = (Point) points.get(j);
            if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (double) (p.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}

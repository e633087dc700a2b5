package app.metrics;

import android.graphics.Point;

import java.util.Comparator;

public final class PixelCountComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        Point firstSize = (Resolution) first;
        Point secondSize = (Resolution) second;
        // larger areas sort first
        int area = firstSize.x * firstSize.y;
        // Sorts by area, largest first. For 1920x1080 against 1280x720 the result is negative, so
        // 1920x1080 comes first.
        return secondSize.x * secondSize.y - area;
    }
}

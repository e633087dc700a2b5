package util;

import android.util.Size;

import java.util.Comparator;

/** Orders sizes by pixel count (kind 6, the only one used: the largest RAW output). */
public final class SizeComparator implements Comparator<Size> {
    public final int kind;

    public SizeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Size a, Size b) {
        return Long.compare((long) a.getWidth() * a.getHeight(), (long) b.getWidth() * b.getHeight());
    }
}

package app.collection;

/** Array search helpers for the sorted key arrays of ObjectMap. */
public final class ArrayUtils {

    /**
     * Binary search over the first size keys. Returns the key's index, or ~insertionPoint (a
     * negative number) when it is absent.
     */
    public static int binarySearch(long[] keys, int size, long key) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            long midKey = keys[mid];
            if (midKey < key) {
                lo = mid + 1;
            } else if (midKey > key) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }
}

package q;

/** ReaderBarcode's read-distance enum, kept as an int: 1 Distance_Near, 2 Distance_Far, 3 Distance_FullRange. */
public final class DistanceMode {

    /** The native reader's distance code, numbered from 0 in the same order. 0 (null) throws. */
    public static int distanceToNative(int distance) {
        switch (distance) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                throw new IllegalArgumentException("distance " + distance);
        }
    }
}

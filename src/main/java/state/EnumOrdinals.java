package state;

/**
 * Helpers for enums kept as ints: a constant is its ordinal + 1
 * and 0 stands for null. The same rules serve every such enum, so their switch maps and callers all
 * use this class.
 */
public final class EnumOrdinals {

    /** The values of an enum with count constants: 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /** The constant's ordinal. 0 (null) throws NullPointerException, as ordinal() on null would. */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }
}

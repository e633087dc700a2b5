package barcode;

import state.EnumOrdinals;

/**
 * javac switch map over the read types kept as ints (1 image, 2 audio): ordinal i maps to case
 * label i + 1.
 */
public abstract class ReadTypeSwitchMap
{
    public static final int[] readTypes = new int[EnumOrdinals.values(2).length];

    static
    {
        readTypes[0] = 1;
        readTypes[1] = 2;
    }
}

/*
 * Builds a table from indices of EnumOrdinals.values(3) to switch labels: index 2 becomes 1, index
 * 0 becomes 2, index 1 becomes 3, and unset slots stay 0.
 */
package barcode;

import state.EnumOrdinals;

public abstract class ReadTypeOrdinalMap
{
    public static final int[] ordinals = new int[EnumOrdinals.values(3).length];

    static
    {
        try
        {
            ordinals[2] = 1;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[0] = 2;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            ordinals[1] = 3;
        }
        catch(NoSuchFieldError ignored)
        {
        }
    }
}

/*
 * Precomputes tables that turn an enum ordinal into a dense switch case label, so a switch can
 * branch on the label. Each table is an int array sized to its enum's constant count and filled
 * once in a static block when the class loads. Slots never assigned stay 0, which matches no
 * label, since every label here starts at 1.
 */
package barcode;

import state.EnumOrdinals;

public abstract class OrdinalSwitchMaps
{
    // Maps ErrorCode ordinals to switch case labels
    public static final int[] $SwitchMap$barcode$ErrorCode = new int[ErrorCode.values().length];

    static
    {
        try
        {
            // ErrorCode labels are ordinal plus one: None (0) gets 1 and Error_Internal (12) gets
            // 13, covering all 13 constants.
            $SwitchMap$barcode$ErrorCode[0] = 1;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[1] = 2;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[2] = 3;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[3] = 4;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[4] = 5;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[5] = 6;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[6] = 7;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[7] = 8;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[8] = 9;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[9] = 10;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[10] = 11;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[11] = 12;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            $SwitchMap$barcode$ErrorCode[12] = 13;
        }
        catch(NoSuchFieldError ignored)
        {
        }
    }

    /**
     * Sized from EnumOrdinals.values(7); the block below writes indices 0 through 6, so that array
     * needs at least seven entries or class loading fails on an out-of-bounds index.
     */
    public static final int[] typeOrdinals = new int[EnumOrdinals.values(7).length];

    static
    {
        try
        {
            // Labels here do not follow index order: index 6 gets label 1, indices 0, 1, 3, 4 and
            // 5 get 2 through 6, and index 2 gets label 7.
            typeOrdinals[6] = 1;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            typeOrdinals[0] = 2;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            typeOrdinals[1] = 3;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            typeOrdinals[3] = 4;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            typeOrdinals[4] = 5;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            typeOrdinals[5] = 6;
        }
        catch(NoSuchFieldError ignored)
        {
        }
        try
        {
            typeOrdinals[2] = 7;
        }
        catch(NoSuchFieldError ignored)
        {
        }
    }
}

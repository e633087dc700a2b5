/*
 * Placeholder symbology whose addFlag returns the mask unchanged, so adding it enables nothing.
 */
package barcode;

public enum UndefinedSymbology implements Symbology
{
    Undefined;

    @Override
    public final int addFlag(int bitmask)
    {
        return bitmask;
    }

    @Override
    public final String getDescription()
    {
        return "Undefined";
    }
}

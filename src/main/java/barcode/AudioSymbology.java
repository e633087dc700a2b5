package barcode;

public enum AudioSymbology implements Symbology
{
    Audio_Talbemex;

    /**
     * Adds the audio flag bit that isEnabled tests for audio reads.
     */
    public final int addFlag(int bitmask)
    {
        return bitmask | 0x1000000;
    }

    public final String getDescription()
    {
        return "Talbemex Barcode";
    }
}

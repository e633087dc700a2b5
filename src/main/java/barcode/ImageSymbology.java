/*
 * Defines image barcode types, each with a single-bit code in a shared bitmask and a display name;
 * addFlag sets a type's bit and includes tests it, which ReaderBase.isEnabled uses.
 */
package barcode;

public enum ImageSymbology implements Symbology
{
    Image_Talbemex(0x1, "Talbemex Barcode"),
    Image_1D_UPCA(0x10, "UPC-A"),
    Image_1D_UPCE(0x20, "UPC-E"),
    Image_1D_EAN13(0x40, "EAN-13"),
    Image_1D_EAN8(0x80, "EAN-8"),
    Image_1D_Code39(0x100, "Code 39"),
    Image_1D_Code128(0x200, "Code 128"),
    Image_1D_DataBar(0x400, "DataBar"),
    Image_1D_DataBar_Expanded(0x800, "DataBar Expanded"),
    /**
     * Declared before the ITF entries though its bit is higher, so ordinal order does not follow
     * bit order.
     */
    Image_QRCode(0x10000, "QR Code"),
    Image_1D_ITF_GTIN_14(0x1000, "ITF-14"),
    Image_1D_ITF_Variable(0x2000, "ITF Variable"),
    Image_PDF417(0x20000, "PDF417");

    public final String description;

    public final int code;

    private ImageSymbology(int code, String description)
    {
        this.description = description;
        this.code = code;
    }

    /**
     * ORs the bit in, so applying it twice leaves the mask as it was.
     */
    public final int addFlag(int bitmask)
    {
        return bitmask | this.code;
    }

    public final String getDescription()
    {
        return this.description;
    }

    /**
     * True when this type's bit is set, e.g. mask 0x30 includes UPC-A (0x10) and UPC-E (0x20) but
     * not EAN-13 (0x40).
     */
    public final boolean includes(int bitmask)
    {
        return (bitmask & this.code) != 0;
    }
}

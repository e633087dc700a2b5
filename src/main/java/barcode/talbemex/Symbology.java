/*
 * Lists the kinds of value a Payload can be asked for, each with a fixed numeric code that
 * Payload.getValue switches on.
 */
package barcode.talbemex;

public enum Symbology implements SymbologyId {

    Image_Talbemex (10),
    Audio_Talbemex (11),
    UPC_A (1),
    UPC_E (2),
    EAN_13 (3),
    EAN_8 (4),
    PrintID (21),
    ContainerID (22),
    AudioID (23),
    SecureDigitalWatermark (24),
    Code_39 (5),
    Code_128 (6),
    DataBar (7),
    QRCode (8),
    PDF417 (20),
    GTIN_14(9),
    VariableMeasure(14),
    Unstructured_Data (13),
    Description (12),
    GIAI (15),
    ITF (16),
    GS1_List (19),
    GS1_Formatted_List (17),
    SimpleProductID_ExtraData (18);

    /**
     * Codes do not follow declaration order, so identify a constant by code and not by ordinal.
     */
    public final int code;

    Symbology(int code) {
        this.code = code;
    }
}

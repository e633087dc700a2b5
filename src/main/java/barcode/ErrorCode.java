/*
 * Lists the outcomes a reader operation can report, with None at ordinal 0; OrdinalSwitchMaps
 * turns these ordinals into switch labels.
 */
package barcode;

public enum ErrorCode
{
    None,
    Error_Invalid_License_Key,
    Error_No_Valid_Symbology,
    Error_Invalid_Symbology,
    Error_Unsupported_Audio_Format,
    Error_Unsupported_Bitmap_Format,
    Error_Unsupported_Read_Type,
    Error_Invalid_Reader_Option,
    Error_Allocation_Failed,
    Error_Missing_Module,
    Error_Invalid_Image_Region,
    Error_Not_Initialized,
    Error_Internal;
}

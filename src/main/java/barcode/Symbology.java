/*
 * Lets symbology enums add their flag to a bitmask and report a display name.
 */
package barcode;

public interface Symbology
{
    int addFlag(int bitmask);

    String getDescription();
}

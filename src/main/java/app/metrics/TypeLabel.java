/*
 * Pairs a symbology with a metric label. Java picks the constructor by the argument's static type,
 * so a value typed ImageSymbology gets fromBarcodeType false and one typed Symbology gets true.
 */
package app.metrics;

import barcode.ImageSymbology;
import barcode.Symbology;

/** Mapping from symbology enum to metric label. */
public final class TypeLabel {

    public final Symbology type;

    public final String label;

    public final boolean fromBarcodeType;

    public TypeLabel(Symbology type, String label) {
        this.type = type;
        this.label = label;
        fromBarcodeType = true;
    }

    public TypeLabel(ImageSymbology type, String label) {
        this.type = type;
        this.label = label;
        fromBarcodeType = false;
    }
}

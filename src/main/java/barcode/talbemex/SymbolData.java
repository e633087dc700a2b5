/*
 * Pairs a symbology id with its decoded data. Both fields are final, and equals and hashCode use
 * both, so two instances with the same type and data are interchangeable as keys.
 */
package barcode.talbemex;

import java.util.Objects;

public final class SymbolData {

    public final SymbologyId type;
    public final Object data;

    public SymbolData(Symbology type, String data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(type, data);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SymbolData that = (SymbolData) o;
        return type.equals(that.type) && data.equals(that.data);
    }
}

package barcode.talbemex;

/** The type a SymbolData names; Symbology implements it. */
public interface SymbologyId {
}

package marker;

/** kotlinx.coroutines internal Symbol: a named marker object. */
public final class Marker {
    public final String symbol;
    public final int id;

    public Marker(String symbol, int id) {
        this.symbol = symbol;
        this.id = id;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}

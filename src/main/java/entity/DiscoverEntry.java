package entity;

/**
 * One row of the DiscoverEntry table: a read payload and what it resolved to. Its payoffs are
 * PayoffEntry rows whose parent is this id.
 */
public final class DiscoverEntry {
    public long id;
    public int type;
    public String payload;
    public String imagePath;
    public String correlationKey;
    public String payoffJson;
    public int resolvedFlag;
    // Epoch milliseconds as a decimal string.
    public String date;

    public DiscoverEntry(int type, int resolvedFlag, String payload, String date) {
        this.type = type;
        this.resolvedFlag = resolvedFlag;
        this.payload = payload;
        this.date = date;
    }

    public DiscoverEntry(int resolvedFlag, String date, String payload, String imagePath, String correlationKey, String payoffJson) {
        this.resolvedFlag = resolvedFlag;
        this.date = date;
        this.payload = payload;
        this.imagePath = imagePath;
        this.correlationKey = correlationKey;
        this.payoffJson = payoffJson;
    }
}

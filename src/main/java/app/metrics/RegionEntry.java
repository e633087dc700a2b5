package app.metrics;

import barcode.talbemex.Payload;

/** A payload with the region it was read in; also the holder of a reader's last payload. */
public final class RegionEntry {
    public Payload payload;
    public final Region region;

    public RegionEntry(Payload payload, Region region) {
        this.payload = payload;
        this.region = region;
    }
}

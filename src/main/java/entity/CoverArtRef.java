package entity;

/** A payoff's cover art still to be downloaded, with the payload of its entry (command 12). */
public final class CoverArtRef {
    public final String payload;
    public final String url;

    public CoverArtRef(String payload, String url) {
        this.payload = payload;
        this.url = url;
    }
}

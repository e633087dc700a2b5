package entity;

/**
 * One row of the PayoffEntry table: a payoff of the DiscoverEntry whose id is parent. Deleting the
 * parent deletes it (foreign key with ON DELETE CASCADE).
 */
public final class PayoffEntry {
    public long id;
    public long parent;
    public String title;
    public String subtitle;
    public String url;
    public String coverArtUrl;
    public String imageFilePath;
    public String actionToken;
    // 1 hides the payoff from the history until it is purged (command 9) or restored (command 10).
    public int deleteFlag;
    // 1 once the cover art is stored, which takes it out of command 12's download list.
    public int bannerFlag;
    public int priority;

    public PayoffEntry() {
    }

    public PayoffEntry(long parent, String title, String subtitle, String url, int priority) {
        this.parent = parent;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.priority = priority;
    }

    public PayoffEntry(long parent, String title, String subtitle, String url, String coverArtUrl, String imageFilePath, String actionToken, int deleteFlag, int bannerFlag, int priority) {
        this.parent = parent;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.coverArtUrl = coverArtUrl;
        this.imageFilePath = imageFilePath;
        this.actionToken = actionToken;
        this.deleteFlag = deleteFlag;
        this.bannerFlag = bannerFlag;
        this.priority = priority;
    }
}

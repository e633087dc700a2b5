package app.scanner;

import app.tracking.PayloadTracker;

public final class RefreshState {
    public final String key;        // Content key to check against later results
    public final long createdAt;    // Time when RefreshState created

    public RefreshState(String key) {
        this.key = key;
        createdAt = System.currentTimeMillis();
    }

    // True when the key differs, or when 5 seconds have passed and the content isn't audio
    public boolean needsRefresh(String key)
    {
        // this.key must be non-null. A different key always refreshes, whatever its age.
        if (!this.key.equals(key))
            return true;

        // Audio content never refreshes by age alone. Other content with the same key refreshes
        // once at least 5000 ms have passed.
        return (System.currentTimeMillis() - createdAt >= 5000
               ) && (PayloadTracker.contentTypeOf(key) != ContentType.Audio);
    }
}

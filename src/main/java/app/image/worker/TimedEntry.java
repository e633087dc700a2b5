/*
 * Pairs a string key with the wall-clock milliseconds at creation.
 */
package app.image.worker;

public final class TimedEntry {
    public final long createdAt;
    public final String key;

    public TimedEntry(String str) {
        this.key = str;
        this.createdAt = System.currentTimeMillis();
    }

}

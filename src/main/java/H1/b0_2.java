/*
 * One thread's trace; F1.B_2.populateThreadData takes the name from the Thread and gives the
 * thread and its frames one importance.
 */
package H1;

/** Crashlytics thread: name, importance, frames. */
public final class b0_2 {
    public final String name;
    public final Integer importance;
    public final l0_2 frames;

    public b0_2(String name, Integer importance, l0_2 frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }
}

package app.coroutines;

/** LockFreeTaskQueueCore.Placeholder: marks a slot whose element was taken during a freeze. */
public final class Placeholder {
    public final int index;

    public Placeholder(int index) {
        this.index = index;
    }
}

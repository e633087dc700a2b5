package H0;

/** The audio detector's feeding thread; it runs the loop it is given. */
public final class WorkerThread extends Thread {

    public WorkerThread(Runnable loop) {
        super(loop, "AudioNative");
    }
}

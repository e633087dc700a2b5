/*
 * Keeps the code and payload that CameraWorkerThread.post queues before its handler exists.
 */
package app.camera;

public final class WorkerMessage {
    public WorkerMessage(int what, Object o) {
        this.what = what;
        this.o = o;
    }

    public final int what;
    public final Object o;
}

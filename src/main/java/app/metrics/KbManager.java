package app.metrics;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import device.compat.DeviceFlags;

import tasks.TaskScheduler;

import callback.CallbackHandler;

public final class KbManager {

    /**
     * Created on first getInstance call and reused afterwards.
     */
    public static KbManager instance;
    public final AtomicInteger pendingCount;
    public final TaskScheduler scheduler;
    public final ExecutorService executor;
    public final CallbackHandler handler;
    public boolean kbReady;
    public String kbPath;
    /** The reader config's choices; the resolution follows its read distance. */
    public final KbSettings options = new KbSettings();
    /** Gives the camera its capture resolution from the knowledge base: the scheduler itself. */
    public final TaskScheduler resolutionProvider;
    /**
     * volatile so executor threads see download state changes.
     */
    public volatile boolean downloading;

    public KbManager() {

        executor = WorkerPool.getInstance().executor;
        scheduler = new TaskScheduler(8);
        resolutionProvider = scheduler;
        KbSettingsHolder.current = options;
        kbReady = false;
        kbPath = null;

        downloading = false;

        pendingCount = new AtomicInteger(0);
        this.handler = new CallbackHandler(4, this);

        // check for a camera API override in the background
        DeviceFlags flags = new DeviceFlags();
        flags.enabled = null;
        Log.i("CameraApiOverride", "Camera: CameraApiOverride - starting thread to check file");

        executor.execute(new app.tasks.DeferredTask(17, flags));
        DeviceFlags.instance = flags;

        // Counted before submission, as KbTask does for every task it queues.
        pendingCount.incrementAndGet();
        executor.execute(new KbTask(this, 0));
    }

    public static KbManager getInstance() {
        if (instance == null) {
            instance = new KbManager();
        }

        return instance;
    }
}

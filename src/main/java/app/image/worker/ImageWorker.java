/*
 * Coordinates thumbnail work through one shared instance. downloadThumbnail either queues an
 * operation-5 task when called on the main thread, or issues a Volley ImageRequest whose results
 * arrive through DownloadRequest and DownloadListener. downloadingIds and savingIds are shared
 * concurrent queues of payload ids that suppress duplicate downloads and saves, and saveToStore
 * clears an id from both once its result is sent to StoreService. Saves and deliveries run on the
 * executor as ImageLoadTask objects with operation codes 2 and 7; the executor's afterExecute
 * resets each finished task and returns it to taskPool, from which obtainTask reuses it.
 */
package app.image.worker;

import barcode.ImageFrame;
import barcode.talbemex.Payload;
import barcode.talbemex.Symbology;

import app.cache.CacheIndex;
import app.history.ComponentDispatcher;
import app.image.BitmapHolder;
import app.image.CachedImage;
import app.image.ImageLoadTask;
import app.image.ImageSource;
import app.metrics.Logger;
import app.scan.handler.ScanMessageHandler;
import app.service.ServiceStarter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Looper;
import android.util.Log;

import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

public final class ImageWorker {
    public static ImageWorker instance = null;
    /**
     * Pool size is twice the processor count, for example 4 cores give 8 threads.
     */
    public static final int    threadCount = (Runtime.getRuntime().availableProcessors() * 2);

    /**
     * Receives messages from download callbacks, such as message 1 carrying a downloaded bitmap.
     */
    public final ScanMessageHandler listenerBridge;

    /**
     * Holds registered payload ids, and its byKey map supplies the captured frame that
     * saveThumbnail looks up by id.
     */
    public final CacheIndex pending;
    public final ImageThreadPool executor;

    /**
     * Finished tasks waiting for reuse by obtainTask.
     */
    public final ConcurrentLinkedQueue taskPool;
    public final ConcurrentLinkedQueue savingIds;
    public final ConcurrentLinkedQueue downloadingIds;

    public final RequestQueue requestQueue;

    public ImageWorker() {
        this.listenerBridge = new ScanMessageHandler(this);
        this.pending = new CacheIndex();
        this.taskPool = new ConcurrentLinkedQueue();
        // Uses the application context, so AppInitProvider.instance must be set before the first
        // getInstance call.
        this.requestQueue = Volley.newRequestQueue(AppInitProvider.instance.getContext());
        this.downloadingIds = new ConcurrentLinkedQueue();
        this.savingIds = new ConcurrentLinkedQueue();

        this.executor = new ImageThreadPool(this, threadCount, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    /**
     * Synchronized so concurrent first calls still create only one worker.
     */
    public static synchronized ImageWorker getInstance() {
        if (instance == null) instance = new ImageWorker();
        return instance;
    }

    /**
     * Does nothing when the address is null or empty.
     */
    public final void downloadThumbnail(Payload payload, String address) {
        if (address != null && !address.isEmpty()) {
            // On the main thread the call only queues an operation-5 task holding the payload and
            // address, then returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ImageLoadTask task = obtainTask();
                task.operation = 5;
                task.pendingItems.add(new ImageSource(payload, address));
                this.executor.execute(task);
                return;
            }
            Log.v("ImageWorker", "VOL: download request for Payload: " + payload.info.text + ", URL: " + address);
            if (address.length() == 0) {
                Logger.error("ImageWorker", "VOL: URL is not valid.  Not attempting thumbnail download.");
                return;
            }
            String payloadId = payload.info.text;
            // A payload already downloading gets its id registered in pending instead of a second
            // request.
            if (downloadingIds.contains(payloadId)) {
                Log.v("ImageWorker", "DBC: payload " + payloadId + " already pending, not downloading");
                pending.register(payloadId);
                return;
            }
            this.downloadingIds.add(payloadId);
            // Width and height 0 ask Volley for the image at its decoded size, with no scaling.
            Request<Bitmap> request = new com.android.volley.toolbox.ImageRequest(address, new DownloadRequest(this, payloadId, address, payload), 0, 0, Bitmap.Config.ARGB_8888, new DownloadListener(this, payload, payloadId));
            // Enqueue the request on the request queue
            RequestQueue queue = this.requestQueue;
            queue.add(request);
        }
    }

    /**
     * Takes a pooled task if one is waiting, otherwise creates a new one.
     */
    public final ImageLoadTask obtainTask() {
        ImageLoadTask task = (ImageLoadTask) this.taskPool.poll();
        return task == null ? new ImageLoadTask() : task;
    }

    /**
     * Wraps the bitmap in an unsaved CachedImage keyed by the payload id and runs it as an
     * operation-7 task.
     */
    public final void deliverImage(String payloadId, String imgUri, Bitmap bitmap, ComponentDispatcher metadata) {
        ImageLoadTask task = obtainTask();
        task.operation = 7;
        CachedImage image = new CachedImage();
        image.key = payloadId;
        image.fileName = imgUri;
        image.bitmap = bitmap;
        image.saved = false;
        image.metadata = metadata;
        task.cachedImage = image;
        this.executor.execute(task);
    }

    /**
     * Null payloads are ignored. Saving needs a stored frame for the id, no Audio_Talbemex entry,
     * and no save already pending.
     */
    public final void saveThumbnail(Payload payload) {
        if (payload != null) {
            String payloadId = payload.info.text;
            // The frame is null when no frame was stored for this id, which blocks the save below.
            ImageFrame frame = (ImageFrame) ((Map) pending.byKey).get(payloadId);
            if (this.savingIds.contains(payloadId)) {
                Log.v("ImageWorker", "DBC: payload " + payloadId + " already pending, not saving this copy");
            } else if (payload.getValue(Symbology.Audio_Talbemex) == null && frame != null) {
                ImageLoadTask task = obtainTask();
                Point point = new Point(frame.width, frame.height);
                task.operation = 2;
                // The task carries the id, the frame and the frame's width and height as a Point.
                task.callbackData = new androidx.activity.result.c_2(payloadId, frame, point);
                this.executor.execute(task);
                this.savingIds.add(payloadId);
            }
        }
    }

    /**
     * Both branches send StoreService command 3 with the payload key and, when a bitmap exists,
     * its registry id; only a non-empty URL adds the url extra.
     */
    public final void saveToStore(BitmapHolder response) {
        String picUri = response.url;
        String payloadKey = response.payloadId;
        Bitmap bitmapBlob = response.bitmap;

        if (picUri != null && !picUri.isEmpty()) {

            Context context = AppInitProvider.instance.getContext();
            Intent intent = new Intent(context, StoreService.class);
            intent.putExtra("cmd", 3);
            intent.putExtra("payload", payloadKey);
            intent.putExtra("url", response.url);
            if (bitmapBlob != null) {
                // The bitmap is registered in StoreService.objectRegistry and only the returned id
                // travels in the Intent.
                intent.putExtra("image_id", StoreService.objectRegistry.register(bitmapBlob));
            }

            ServiceStarter.enqueueWork(context, intent);
        }

        else {

            Context context = AppInitProvider.instance.getContext();
            Intent intent = new Intent(context, StoreService.class);
            intent.putExtra("cmd", 3);
            intent.putExtra("payload", payloadKey);
            if (bitmapBlob != null) {
                intent.putExtra("image_id", StoreService.objectRegistry.register(bitmapBlob));
            }

            ServiceStarter.enqueueWork(context, intent);
        }

        // Clearing both queues lets later downloads and saves for this payload start again.
        this.downloadingIds.remove(payloadKey);
        this.savingIds.remove(payloadKey);
    }

}

/*
 * Routes Android Handler messages to one of nine kinds of owner, chosen by the constructor that
 * built the handler. Each constructor records a type code and holds its owner through a weak
 * reference. handleMessage switches first on that code and then on msg.what, and returns early
 * once the owner has been collected. Several branches re-post a message with a delay, for texture
 * and layout retries, the stale-entry sweep and the download watchdog. The fullscreen result
 * branch shares state with the sweep: the timestamps it writes into pendingResults are the ones
 * the sweep later expires.
 */
package app.scan.handler;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.talbemex.capture.camera.AlertDialogActivity;
import com.talbemex.capture.camera.CameraSurfaceView;
import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.main.FullscreenActivity;
import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;

import app.cache.CacheIndex;
import app.camera.CameraPreview;
import app.camera.Plane;
import app.camera.TextureState;
import app.discover.DiscoverDao;
import app.discover.ReportManager;
import app.discover.FeedbackController;
import entity.DiscoverEntry;
import app.history.ComponentDispatcher;
import app.image.BitmapHolder;
import app.image.CachedImage;
import app.image.ImageLoadTask;
import app.image.ImageRequest;
import app.image.worker.ImageWorker;
import app.image.worker.ResolveController;
import app.image.worker.TimedEntry;
import app.metrics.ControllerHolder;
import app.metrics.ErrorPair;
import app.metrics.Logger;
import app.metrics.ResultSet;
import app.metrics.ScanController;
import app.metrics.ScanResultMessage;
import app.metrics.ScanResultPayload;
import app.metrics.SettingsStore;
import payoff.Offer;
import app.scanner.ContentType;
import app.scanner.RefreshState;
import app.tracking.PayloadTracker;
import app.ui.main.DialogDismissListener;
import app.ui.main.FullscreenHolder;
import app.util.FileNames;
import barcode.ErrorCode;
import barcode.ImageFrame;
import barcode.ImageSymbology;
import barcode.OrdinalSwitchMaps;
import barcode.ParameterMap;
import barcode.model.Barcode;
import barcode.talbemex.ExtendedPayload;
import barcode.talbemex.Payload;
import barcode.talbemex.Symbology;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handler whose behaviour depends on the kind of owner it was created for.
 * The owner is held weakly; {@code type} selects the branch in {@link #handleMessage}.
 */
public final class ScanMessageHandler extends Handler {

    /**
     * Set once by the constructor to a value from 0 to 8, and the only thing that picks the branch
     * in handleMessage. A message posted with a what code meant for another owner kind is
     * therefore read under this handler's own branch.
     */
    public final int type;
    /**
     * Held weakly so that a queued or delayed message does not keep the dialog, activity, view or
     * controller alive. Every branch except type 0 checks it for null before acting.
     */
    public final WeakReference target;

    /**
     * The no-argument super constructor binds this handler to the looper of the creating thread,
     * and so does the resolve-controller constructor. The other seven bind to the main looper, so
     * their view and toast work runs on the main thread.
     */
    public ScanMessageHandler(DialogInterface dialog) {
        super();
        this.type = 0;
        this.target = new WeakReference(dialog);
    }

    public ScanMessageHandler(ScanController ctrl) {
        super(Looper.getMainLooper());
        this.type = 1;
        this.target = new WeakReference(ctrl);
    }

    public ScanMessageHandler(AlertDialogActivity activity) {
        super(Looper.getMainLooper());
        this.type = 2;
        this.target = new WeakReference(activity);
    }

    public ScanMessageHandler(CameraSurfaceView view) {
        super(Looper.getMainLooper());
        this.type = 3;
        this.target = new WeakReference(view);
    }

    public ScanMessageHandler(FullscreenActivity activity) {
        super(Looper.getMainLooper());
        this.type = 4;
        this.target = new WeakReference(activity);
    }

    public ScanMessageHandler(ImageWorker imageWorker) {
        super(Looper.getMainLooper());
        this.type = 5;
        this.target = new WeakReference(imageWorker);
    }

    public ScanMessageHandler(ResolveController resolveController) {
        super();
        this.type = 6;
        this.target = new WeakReference(resolveController);
    }

    public ScanMessageHandler(ResultSet resultSet) {
        super(Looper.getMainLooper());
        this.type = 7;
        this.target = new WeakReference(resultSet);
    }

    public ScanMessageHandler(ControllerHolder holder) {
        super(Looper.getMainLooper());
        this.type = 8;
        this.target = new WeakReference(holder);
    }

    /**
     * Dispatch has two levels: the owner type first, then msg.what. For types 2 to 8, unknown what
     * codes go to the base Handler; types 0 and 1 simply return. An unknown type code does
     * nothing.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (this.type) {
            // The three button codes are the negative constants that DialogInterface defines, so
            // they cannot clash with the dismiss code 1. For a button code msg.obj must be the
            // click listener; for code 1 it must be the dialog to dismiss.
            case 0: {
                // Dialog button clicks and dismiss requests
                if (msg.what == DialogInterface.BUTTON_NEUTRAL || msg.what == DialogInterface.BUTTON_NEGATIVE || msg.what == DialogInterface.BUTTON_POSITIVE) {
                    ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) this.target.get(), msg.what);
                    return;
                } else if (msg.what == 1) {
                    ((DialogInterface) msg.obj).dismiss();
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                // Scan controller messages
                ScanController ctrl = (ScanController) this.target.get();
                if (ctrl == null) {
                    return;
                }
                try {
                    // The app does no main-thread work on the controller's states 1 to 3.
                    switch (msg.what) {
                        case 1:
                            return;
                        case 2:
                            return;
                        case 3:
                            return;
                        default:
                            return;
                    }
                } catch (Exception ex) {
                    return;
                }
            }
            case 2: {
                // Alert dialog activity messages
                AlertDialogActivity activity = (AlertDialogActivity) this.target.get();
                if (activity == null) {
                    return;
                }
                switch (msg.what) {
                    // Code 100 finishes the activity and nothing else; the activity is not checked
                    // for being already finishing.
                    case 100:
                        // finish
                        activity.finish();
                        return;
                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
            case 3: {
                // Camera view messages
                CameraPreview cameraPreview = (CameraPreview) this.target.get();
                if (cameraPreview == null) {
                    return;
                }
                switch (msg.what) {
                    case 1000: {
                        // resume camera
                        CameraSurfaceView view = (CameraSurfaceView) cameraPreview;
                        // Resuming while holding the view's monitor serialises it with other code
                        // that locks the same view, such as message 103 of the fullscreen branch.
                        synchronized (view) {
                            view.resumeCamera();
                        }
                        return;
                    }
                    case 1001:
                        // stop rendering
                        cameraPreview.stopRendering();
                        return;
                    case 1002: {
                        // request render
                        app.tasks.DeferredTask renderTask = new app.tasks.DeferredTask(16, cameraPreview);
                        cameraPreview.handler.post(renderTask);
                        return;
                    }
                    case 1003: {
                        // retry texture setup until the texture can be used
                        TextureState textureState = (TextureState) msg.obj;
                        if (textureState == null) {
                            return;
                        }
                        SurfaceTexture texture = textureState.texture;
                        // While the texture cannot be used, the same TextureState is re-posted
                        // every 100 ms. The loop ends only when the texture becomes usable, when
                        // msg.obj is null, or when a retry finds the preview collected.
                        if (!CameraPreview.canUseTexture(texture)) {
                            sendMessageDelayed(obtainMessage(1003, textureState), 100L);
                            return;
                        }
                        int w = textureState.width;
                        int h = textureState.height;
                        // Once the texture is usable, the stored width and height are replayed
                        // into the view's onSurfaceTextureAvailable. pendingTexture is cleared
                        // only after that call, so it stays set for the whole retry period.
                        textureState.view.onSurfaceTextureAvailable(texture, w, h);
                        cameraPreview.pendingTexture = null;
                        return;
                    }
                    case 1004: {
                        androidx.activity.result.c_2.n().i((CameraSurfaceView) this.target.get());
                        return;
                    }
                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
            case 4: {
                // Fullscreen scan activity messages
                FullscreenActivity activity = (FullscreenActivity) this.target.get();
                if (activity == null) {
                    return;
                }
                switch (msg.what) {
                    case 100: {
                        // record the preview size once the view is laid out
                        if (activity.displaySize == null) {
                            activity.torchButton.setVisibility(activity.cameraReady ? View.VISIBLE : View.GONE);
                            try {
                                // If reading the view's size throws, for example with a
                                // NullPointerException while cameraView is still null, the handler
                                // re-posts 100 after 100 ms. The torch visibility is set again on
                                // each retry.
                                activity.displaySize = new Point(activity.cameraView.getWidth(), activity.cameraView.getHeight());
                                return;
                            } catch (Exception ex) {
                                Logger.error("FullscreenActivity", "SURF: not ready yet, delaying");
                                sendMessageDelayed(obtainMessage(100), 100L);
                                return;
                            }
                        }
                        return;
                    }
                    case 101: {
                        // drop entries older than three seconds and reschedule
                        long now = System.currentTimeMillis();
                        // pendingList is cleared and reused as scratch space for expired keys.
                        // Keys are collected in one loop and removed in a second, so the map is
                        // never changed while its key set is being iterated. Example: with now =
                        // 10000 and entries stamped 6500 and 8000, only the first is dropped,
                        // since 3500 > 3000 but 2000 is not.
                        activity.pendingList.clear();
                        synchronized (activity.pendingResults) {
                            Set<String> keys = activity.pendingResults.keySet();
                            for (String key : keys) {
                                if (now - ((Long) activity.pendingResults.get(key)).longValue() > 3000L) {
                                    activity.pendingList.add(key);
                                }
                            }
                            for (String key : (ArrayList<String>) activity.pendingList) {
                                activity.pendingResults.remove(key);
                            }
                        }
                        ResolveController router = ResolveController.instance;
                        List<String> pendingKeys = null;
                        // The queue's iterator is weakly consistent, so entries added during this
                        // scan may or may not be seen. Each entry's age uses a fresh clock
                        // reading. Expired keys go into a list created lazily, which stays null
                        // when nothing has expired.
                        for (TimedEntry entry : (ConcurrentLinkedQueue<TimedEntry>) router.pendingQueue) {
                            if (System.currentTimeMillis() - entry.createdAt > 3000L) {
                                if (pendingKeys == null) {
                                    pendingKeys = new ArrayList<String>();
                                }
                                pendingKeys.add(entry.key);
                            }
                        }
                        if (pendingKeys != null) {
                            // Each collected key removes the first queue entry carrying that key.
                            // If two expired entries share a key, the key is collected twice, so
                            // both entries are removed over the two passes.
                            for (String key : pendingKeys) {
                                ConcurrentLinkedQueue<TimedEntry> queue = router.pendingQueue;
                                TimedEntry found = null;
                                for (TimedEntry entry : queue) {
                                    if (entry.key.equals(key)) {
                                        found = entry;
                                        break;
                                    }
                                }
                                if (found != null) {
                                    queue.remove(found);
                                }
                            }
                        }
                        if (pendingKeys != null) {
                            for (String key : pendingKeys) {
                                // Every expired key gets a thumbnail save through a new Payload
                                // built from that key, and this runs only after the key has left
                                // the queue.
                                ImageWorker.getInstance().saveThumbnail(new Payload(key));
                            }
                        }
                        Handler mainHandler = activity.uiHandler;
                        // The sweep repeats every 250 ms through the activity's uiHandler. A sweep
                        // message that finds the activity gone returns before this point, so it
                        // does not re-post.
                        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(101), 250L);
                        return;
                    }
                    case 102: {
                        // stop rendering if the camera permission is granted
                        if (ContextCompat.checkSelfPermission(AppInitProvider.instance.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && activity.cameraView != null) {
                            activity.cameraView.stopRendering();
                        }
                        return;
                    }
                    case 103: {
                        // resume camera if the camera permission is granted
                        if (ContextCompat.checkSelfPermission(AppInitProvider.instance.getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && activity.cameraView != null) {
                            CameraSurfaceView view = activity.cameraView;
                            synchronized (view) {
                                view.resumeCamera();
                            }
                        }
                        return;
                    }
                    case 104: {
                        // show the next hint text
                        activity.hintIndex++;
                        if (activity.hintIndex == activity.hintTexts.size()) {
                            activity.hintIndex = activity.hintTexts.size() - 1;
                        }
                        // hintTexts holds resource ids, which setText(int) resolves to strings.
                        activity.hintText.setText(((Integer) activity.hintTexts.get(activity.hintIndex)).intValue());
                        activity.fadeInSet.start();
                        return;
                    }
                    case 105: {
                        // fade out
                        activity.fadeOutSet.start();
                        return;
                    }
                    case 106: {
                        // clear the displayed results
                        activity.statusText.setText("");
                        activity.shownResults.clear();
                        return;
                    }
                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
            case 5: {
                // Image worker messages
                ImageWorker imageWorker = (ImageWorker) this.target.get();
                if (imageWorker == null) {
                    return;
                }
                switch (msg.what) {
                    case 1: {
                        BitmapHolder holder = (BitmapHolder) msg.obj;
                        // Unlike code 2, nothing is registered in the pending index here, and
                        // exceptions from saveToStore are not caught.
                        imageWorker.saveToStore(holder);
                        return;
                    }
                    case 2: {
                        // camera image converted to a bitmap
                        BitmapHolder holder = (BitmapHolder) msg.obj;
                        CacheIndex tracker = imageWorker.pending;
                        String key = holder.name;
                        // The key is registered in the pending index before the save is tried. It
                        // therefore stays registered even when the bitmap is null or the save
                        // throws.
                        tracker.register(key);
                        try {
                            if (holder.bitmap != null) {
                                imageWorker.saveToStore(holder);
                            } else {
                                Logger.error("ImageWorker", "DBC: Convert to bitmap failed");
                            }
                        } catch (Exception ex) {
                            Logger.warn("ImageWorker", "DBC: GetCameraImageAsyncTask exception", ex);
                        }
                        return;
                    }
                    case 4: {
                        // Rethrows a worker's failure on the main thread; anything else is ignored.
                        FileNames.process(msg.obj);
                        return;
                    }
                    case 5: {
                        // image stored: clear the image path of the entry unless it was saved
                        CachedImage image = (CachedImage) msg.obj;
                        ComponentDispatcher client = image.metadata;
                        // The bitmap reference is dropped first, whatever happens in the store
                        // update below.
                        image.bitmap = null;
                        try {
                            // Only an unsaved image changes the store: its entry, found by payload
                            // key, gets an empty imagePath and is written back. If no entry is
                            // found, nothing is written.
                            if (!image.saved) {
                                ReportManager repository = (ReportManager) client.delegate;
                                String key = image.key;
                                // The lookup and the write both happen while holding the
                                // repository's monitor, so other code that locks the repository
                                // cannot run between them.
                                synchronized (repository) {
                                    DiscoverEntry entry = ((DiscoverDao) repository.store).findByPayload(key);
                                    if (entry != null) {
                                        entry.imagePath = "";
                                        ((DiscoverDao) repository.store).saveEntries(entry);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Any failure in this step is logged and swallowed, including a cast
                            // of delegate or store to the wrong type.
                            Logger.warn("Store", "DB: caught exception in StoreImageAsync", ex);
                        }
                        return;
                    }
                    case 6: {
                        // set the loaded image if the view still waits for this request
                        ImageRequest request = (ImageRequest) msg.obj;
                        // The view's tag holds the request it currently waits for. The result is
                        // shown only when that tag is this exact request (identity, not equals).
                        // Only then is the tag cleared, so a newer request keeps its tag.
                        ImageRequest tag = (ImageRequest) request.target.getTag(2131296514);
                        ImageView targetView = request.target;
                        if (tag != null && tag == request) {
                            targetView.setTag(2131296514, null);
                            Bitmap result = request.result;
                            // A null result still clears the tag, so the view stops waiting for
                            // this request, but the view keeps its old image and its progress
                            // indicator is not hidden.
                            if (result != null) {
                                targetView.setImageBitmap(result);
                                try {
                                    // The bitmap is already set when hideProgress runs, so a
                                    // failure there is only logged and the image stays.
                                    request.listener.hideProgress();
                                } catch (Exception ex) {
                                    Logger.error("LoadImageUtils", "TAT: exception setting image - " + ex.getMessage());
                                }
                            }
                        } else if (request.done) {
                            // was pending - re-queue
                            ImageWorker worker = ImageWorker.getInstance();
                            // If the view has moved on but this request has finished, a pooled
                            // task is re-queued for the same cache key with operation 4.
                            String cacheKey = request.cacheKey;
                            ImageLoadTask completionTask = worker.obtainTask();
                            completionTask.operation = 4;
                            completionTask.key = cacheKey;
                            worker.executor.execute(completionTask);
                        }
                        // When the tag differs and the request has not finished, the message does
                        // nothing.
                        return;
                    }
                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
            case 6: {
                // Resolve controller messages
                ResolveController router = (ResolveController) this.target.get();
                if (router == null) {
                    return;
                }
                switch (msg.what) {
                    case 1: {
                        // start the next download if connected and idle
                        boolean isNetworkConnected = router.running;
                        if (!router.paused && isNetworkConnected) {
                            try {
                                // The immediate queue takes priority over the deferred one. Keys
                                // are only peeked, so this step leaves both queues unchanged.
                                String startKey = (String) router.immediateQueue.peek();
                                if (startKey == null) {
                                    startKey = (String) router.deferredQueue.peek();
                                }
                                if (startKey != null) {
                                    Payload startPayload = new Payload(startKey);
                                    // Pausing before routing means that any later code-1 message
                                    // sees paused and returns until the router is unpaused.
                                    router.setPaused(true);
                                    ResolveController.routeRequest(router, startPayload);
                                }
                            } catch (Exception ex) {
                                // A failure after setPaused(true) leaves the router paused. The
                                // code-2 watchdog clears paused once pausedSince is more than 30 s
                                // old.
                                Logger.warn("ResolveController", "RES: Caught error trying to start download", ex);
                            }
                        }
                        return;
                    }
                    case 2: {
                        // periodic check for stalled downloads and pending items
                        if (router.paused) {
                            long elapsed = System.currentTimeMillis() - router.pausedSince;
                            if (elapsed > 30000L) {
                                Logger.error("ResolveController", "RES: in progress download timed out.");
                                router.paused = false;
                                router.scheduleUpdate(true);
                            }
                        } else if (router.running) {
                            // When the router is connected and not paused, any pending key in
                            // either queue triggers scheduleUpdate(true) on each tick.
                            String startKey = (String) router.immediateQueue.peek();
                            if (startKey == null) {
                                startKey = (String) router.deferredQueue.peek();
                            }
                            if (startKey != null) {
                                Logger.error("ResolveController", "RES: Connected & pending items found - starting resolve");
                                router.scheduleUpdate(true);
                            }
                        }
                        Handler handler = router.handler;
                        // Each tick re-posts itself through router.handler in all three cases. A
                        // tick that finds the router collected returns earlier and does not
                        // re-post.
                        handler.sendMessageDelayed(handler.obtainMessage(2), 3000L);
                        return;
                    }
                    case 3: {
                        // get from cache and publish
                        String imageKey = (String) msg.obj;
                        if (imageKey == null) {
                            return;
                        }
                        // A null key or a cache miss ends the message without any output; only a
                        // cache hit is handed to the pipeline.
                        Offer foundResult = router.getCachedResult(imageKey);
                        if (foundResult == null) {
                            return;
                        }
                        router.pipeline.onResolved(foundResult);
                        return;
                    }
                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
            case 7: {
                // Scan results and errors for the fullscreen activity
                ResultSet resultSet = (ResultSet) this.target.get();
                if (resultSet == null) {
                    return;
                }
                switch (msg.what) {
                    // Codes 1 and 2 share the unpacking: msg.obj must be a ScanResultMessage with
                    // a non-null holder. Code 1 carries a ScanResultPayload in data, and code 2
                    // carries an ErrorCode.
                    case 1:
                    case 2: {
                        ScanResultMessage resultMessage = null;
                        // A wrong obj type raises a ClassCastException, which is caught and
                        // printed, and the message is then dropped as if obj were null.
                        try {
                            resultMessage = (ScanResultMessage) msg.obj;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (resultMessage == null) {
                            return;
                        }
                        FullscreenHolder holder = resultMessage.holder;
                        if (holder == null) {
                            return;
                        }
                        if (msg.what != 1) {
                            // map error code to string
                            ErrorCode errorCode = (ErrorCode) resultMessage.data;
                            FullscreenActivity activity = holder.activity;
                            // The strings are read through the context stored in SdkInitProvider,
                            // while the toast is shown on the activity.
                            Context ctx = SdkInitProvider.instance.context;
                            String baseMsg;
                            // The error ordinal goes through the ErrorCode switch map (ordinal + 1). Any
                            // mapped value outside 1 to 12 falls to the default string.
                            int code = errorCode.ordinal();
                            switch (OrdinalSwitchMaps.$SwitchMap$barcode$ErrorCode[code]) {
                                case 1:
                                    baseMsg = ctx.getString(R.string.error_unknown);
                                    break;
                                case 2:
                                    baseMsg = ctx.getString(R.string.error_license_invalid);
                                    break;
                                case 3:
                                    baseMsg = ctx.getString(R.string.reader_error_no_symbology);
                                    break;
                                case 4:
                                    baseMsg = ctx.getString(R.string.reader_error_invalid_symbology);
                                    break;
                                case 5:
                                    baseMsg = ctx.getString(R.string.error_audio_format);
                                    break;
                                case 6:
                                    baseMsg = ctx.getString(R.string.error_bitmap_format);
                                    break;
                                case 7:
                                    baseMsg = ctx.getString(R.string.error_read_type);
                                    break;
                                case 8:
                                    baseMsg = ctx.getString(R.string.reader_error_invalid_option);
                                    break;
                                case 9:
                                    baseMsg = ctx.getString(R.string.reader_error_allocation_failed);
                                    break;
                                case 10:
                                    baseMsg = ctx.getString(R.string.error_missing_module);
                                    break;
                                case 11:
                                    baseMsg = ctx.getString(R.string.error_image_region);
                                    break;
                                case 12:
                                    baseMsg = ctx.getString(R.string.error_not_initialized);
                                    break;
                                default:
                                    baseMsg = ctx.getString(R.string.reader_error_internal);
                                    break;
                            }
                            Toast.makeText(activity, baseMsg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // handle discovered payloads
                        ScanResultPayload payload = (ScanResultPayload) resultMessage.data;
                        int kind = resultMessage.kind;
                        // kind 1 is the full result path. Any other kind only handles payloads
                        // that are already tracked, and only outside hint mode and continuous
                        // mode.
                        if (kind == 1) {
                            FullscreenActivity activity = holder.activity;
                            ArrayList<Payload> discoveredPayloads = payload.payloads;
                            boolean playSound;
                            boolean showHints;
                            // hintsShown or a null payload list blocks all kind-1 handling; in
                            // that case no sound, hint restart or result is produced.
                            if (!activity.hintsShown && discoveredPayloads != null) {
                                if (!activity.qaMode) {
                                    // Continuous scan mode
                                    if (activity.continuousDetection) {
                                        // If new results found, reset the clear timer
                                        activity.uiHandler.removeMessages(106);
                                        // Removing the pending clear here and posting a new one at
                                        // the end means the list is cleared 3000 ms after the last
                                        // batch, not the first. Example: batches at 0 and 2000 ms
                                        // lead to a clear at 5000 ms.
                                        boolean anyUntrackedNew = false;
                                        playSound = false;
                                        for (Payload payload2 : (ArrayList<Payload>) payload.payloads) {
                                            String contextLabel = payload2.info.text;
                                            // A tracked label is untracked here, but unlike the
                                            // non-continuous branch nothing is stored, touched or
                                            // enqueued.
                                            if (activity.resultCache.isTracked(contextLabel)) {
                                                activity.resultCache.untrack(contextLabel);
                                            }
                                            // contains relies on Payload equality, so a payload
                                            // already shown adds nothing and leaves
                                            // anyUntrackedNew false. The sound still plays for any
                                            // non-empty batch.
                                            if (!activity.shownResults.contains(payload2)) {
                                                activity.shownResults.add(payload2);
                                                anyUntrackedNew = true;
                                            }
                                            playSound = true;
                                        }
                                        if (anyUntrackedNew) {
                                            // show up to the last 25 results, newest first
                                            int count = activity.shownResults.size();
                                            // Example: with 30 shown results, displayStart is 5
                                            // and the loop reads indices 29 down to 5, which is 25
                                            // lines, newest first. With 10 results, displayStart
                                            // is 0 and all 10 are listed.
                                            int displayStart = count - 25 > 0 ? count - 25 : 0;
                                            StringBuilder capturedValues = new StringBuilder();
                                            while (count > displayStart) {
                                                Payload item = (Payload) activity.shownResults.get(count - 1);
                                                // A GS1 formatted value is used when present;
                                                // otherwise the label is derived from the barcode
                                                // text.
                                                String labelStr = (String) item.getValue(Symbology.GS1_Formatted_List);
                                                if (labelStr == null) {
                                                    Barcode bc = new Barcode(item.info.text);
                                                    // Image versions v5, v8 and v0 show their hex data
                                                    // as decimal; for example, data 1F shows as 31. Both
                                                    // calls produce the same base-10 string.
                                                    if (bc.isImage() && (bc.version.equals("v5") || bc.version.equals("v8"))) {
                                                        String hexStr = bc.data;
                                                        labelStr = new BigInteger(hexStr, 16).toString();
                                                    } else if (bc.isImage() && bc.version.equals("v0")) {
                                                        String hexStr = bc.data;
                                                        labelStr = new BigInteger(hexStr, 16).toString(10);
                                                    } else if (item.info.isSecureWatermark()) {
                                                        // Secure watermarks are numbered by first appearance
                                                        // in secureWatermarks, which this code never clears,
                                                        // so a watermark keeps its number across clears of
                                                        // the result list. The first watermark seen gets
                                                        // position 1.
                                                        ArrayList watermarks = activity.secureWatermarks;
                                                        if (!watermarks.contains(item)) {
                                                            watermarks.add(item);
                                                        }
                                                        int idx = watermarks.indexOf(item);
                                                        labelStr = FileNames.concat("Secure Watermark ", idx + 1);
                                                    } else {
                                                        // Any other barcode shows its raw data.
                                                        labelStr = bc.data;
                                                    }
                                                }
                                                capturedValues.append(labelStr).append("\n");
                                                count--;
                                            }
                                            activity.statusText.setText(capturedValues.toString());
                                        }
                                        activity.uiHandler.sendEmptyMessageDelayed(106, 3000L);
                                        showHints = false;
                                    } else {
                                        // One timestamp is stamped on every payload in the batch.
                                        // These are the entries that the 101 sweep expires after 3
                                        // s.
                                        long timestamp = System.currentTimeMillis();
                                        Iterator<Payload> discoveredIter = payload.payloads.iterator();
                                        playSound = false;
                                        showHints = false;
                                        while (discoveredIter.hasNext()) {
                                            Payload payload2 = discoveredIter.next();
                                            String contextLabel = payload2.info.text;
                                            synchronized (activity.pendingResults) {
                                                activity.pendingResults.put(contextLabel, timestamp);
                                            }
                                            boolean tracked = false;
                                            try {
                                                String barcodeStr = activity.scanner.getText(contextLabel);
                                                // An empty scanner text counts as having an image;
                                                // otherwise the text must already be a key in the
                                                // result cache.
                                                boolean hasImage = barcodeStr.isEmpty() || activity.resultCache.hasKey(barcodeStr);
                                                PayloadTracker tracker = activity.resultCache;
                                                // A payload counts as tracked only when it is both
                                                // tracked and has an image. It is untracked here, so
                                                // its next sighting takes the untracked path. A
                                                // non-empty text is stored as the correlation-key
                                                // state.
                                                if (tracker.isTracked(contextLabel) && hasImage) {
                                                    tracker.untrack(contextLabel);
                                                    if (!barcodeStr.isEmpty()) {
                                                        ((Map) tracker.states).put(ContentType.CorrelationKey, new RefreshState(barcodeStr));
                                                    }
                                                    tracked = true;
                                                }
                                            } catch (Exception inner) {
                                                tracked = false;
                                            }
                                            if (tracked) {
                                                Logger.info("Payload", contextLabel);
                                                boolean hasResults = activity.scanner.getCachedResult(contextLabel) != null;
                                                // Each tracked payload overwrites playSound, so
                                                // after the loop it reflects the last tracked
                                                // payload: one without a cached result plays a
                                                // sound, one with a result does not.
                                                playSound = !hasResults;
                                                if (!hasResults) {
                                                    ImageFrame capturedImage = payload.frame;
                                                    if (capturedImage != null) {
                                                        ImageWorker imageWorker = ImageWorker.getInstance();
                                                        Barcode codeToFind = payload2.info;
                                                        String key = codeToFind.text;
                                                        // Copy planes from captured image into pooled frame
                                                        CacheIndex pendingWork = imageWorker.pending;
                                                        // A frame already keyed to this text is overwritten
                                                        // in place. Otherwise free frames are taken from the
                                                        // front of the list until one has the same layout.
                                                        // Mismatched frames are removed and dropped, not put
                                                        // back on the free list.
                                                        ImageFrame resultFrame = (ImageFrame) pendingWork.byKey.get(key);
                                                        if (resultFrame == null) {
                                                            while (pendingWork.free.size() > 0) {
                                                                resultFrame = (ImageFrame) pendingWork.free.remove(0);
                                                                if (resultFrame != null && resultFrame.hasSameLayout(capturedImage)) {
                                                                    break;
                                                                }
                                                                resultFrame = null;
                                                            }
                                                            if (resultFrame == null) {
                                                                // A new frame is allocated only while keyed plus
                                                                // free frames stay below the limit. Example: limit 4
                                                                // with 3 keyed and 0 free allocates; 4 keyed
                                                                // allocates nothing, and the payload gets no frame.
                                                                // Free frames dropped above lower this count.
                                                                if (pendingWork.byKey.size() + pendingWork.free.size() < pendingWork.limit) {
                                                                    Plane[] srcPlanes;
                                                                    try {
                                                                        srcPlanes = capturedImage.planes;
                                                                        Plane[] copy = new Plane[srcPlanes.length];
                                                                        for (int i = 0; i < srcPlanes.length; i++) {
                                                                            // A new Plane is built from each source plane. A
                                                                            // failure while building drops the whole allocation
                                                                            // and leaves resultFrame null, so nothing is keyed.
                                                                            copy[i] = new Plane(srcPlanes[i]);
                                                                        }
                                                                        resultFrame = new ImageFrame(copy, capturedImage.width, capturedImage.height, capturedImage.stride);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        resultFrame = null;
                                                                    }
                                                                }
                                                            } else {
                                                                resultFrame.copyFrom(capturedImage);
                                                            }
                                                        } else {
                                                            resultFrame.copyFrom(capturedImage);
                                                        }
                                                        if (resultFrame != null) {
                                                            // remember the frame for this payload
                                                            pendingWork.byKey.put(key, resultFrame);
                                                        }
                                                    }
                                                    // Save discovered image with payload key
                                                    StoreService.enqueueStore(contextLabel);
                                                }
                                                // The store request above is queued for every
                                                // tracked payload without a cached result, whether
                                                // or not a frame was kept. If enqueue reports the
                                                // payload as not published and it had no cached
                                                // result, a thumbnail save is done instead.
                                                boolean published = activity.scanner.enqueue(payload2, activity.receiver.connected);
                                                if (!published && !hasResults) {
                                                    ImageWorker.getInstance().saveThumbnail(payload2);
                                                }
                                            } else {
                                                // not tracked or lookup failed: store with or without its correlation
                                                try {
                                                    // Untracked payloads are only touched in the store.
                                                    // The scanner text is passed as correlation when it
                                                    // is non-empty and not yet a cache key; otherwise
                                                    // the label is touched alone. Failures here are
                                                    // ignored.
                                                    String barcodeStr = activity.scanner.getText(contextLabel);
                                                    if (!barcodeStr.isEmpty() && !activity.resultCache.hasKey(barcodeStr)) {
                                                        StoreService.enqueueTouchCorrelation(barcodeStr, contextLabel);
                                                    } else {
                                                        StoreService.enqueueTouch(contextLabel);
                                                    }
                                                } catch (Exception ignored) {
                                                }
                                            }
                                            // Any payload in the batch, tracked or not, restarts
                                            // the hint sequence.
                                            showHints = true;
                                        }
                                    }
                                } else {
                                    // QA mode — show detailed dialog for first payload
                                    ArrayList<Payload> payloadList = payload.alt;
                                    // QA mode takes the first payload of alt when alt is present,
                                    // else the first of the discovered list. Extras are keyed by
                                    // that payload, and only their first ParameterMap is used.
                                    Payload first;
                                    if (payloadList != null) {
                                        first = (Payload) payloadList.get(0);
                                    } else if (discoveredPayloads != null) {
                                        first = (Payload) discoveredPayloads.get(0);
                                    } else {
                                        first = null;
                                    }
                                    if (first != null) {
                                        HashMap extras = payload.extras;
                                        List entries = extras != null ? (List) extras.get(first) : null;
                                        ParameterMap metadata = entries != null ? (ParameterMap) entries.get(0) : null;
                                        Payload extended = new ExtendedPayload(first.info.text);
                                        Barcode info = extended.info;
                                        String idText = info.data;
                                        String scaleRotationText;
                                        if (extended.symbology == ImageSymbology.Image_Talbemex) {
                                            // A version such as "v7R" becomes "7R" and then 7. "v5"
                                            // becomes 5. Only watermark versions are parsed; a
                                            // barcode's version is no number.
                                            String extra = info.version.substring(1);
                                            int oVer = Integer.parseInt(extra.endsWith("R")
                                                    ? extra.substring(0, extra.length() - 1) : extra);
                                            if (oVer == 5) {
                                                // Version 5 data is shown as a decimal long. A hex
                                                // value wider than 64 bits keeps only its low 64
                                                // bits, as BigInteger.longValue does.
                                                idText = Long.toString((new BigInteger(idText, 16)).longValue());
                                            } else if (oVer == 7 || oVer == 8) {
                                                StringBuilder sb = new StringBuilder();
                                                int targetLength;
                                                // Versions 7 and 8 are zero-padded on the left to 14
                                                // and 20 digits. Example: version 7 data FF gives
                                                // 255, padded to 00000000000255. Longer numbers are
                                                // left unchanged, and any other version keeps its
                                                // hex data.
                                                targetLength = oVer == 7 ? 14 : 20;
                                                sb.append(new BigInteger(info.data, 16).toString());
                                                while (sb.length() < targetLength) {
                                                    sb.insert(0, "0");
                                                }
                                                idText = sb.toString();
                                            }
                                            if (metadata != null) {
                                                Object[] args = new Object[]{(Double) metadata.entries.get("ImageTalbemex_Scale"), (Double) metadata.entries.get("ImageTalbemex_Rotation")};
                                                // Scale and rotation are formatted with three
                                                // decimals in the US locale, so the decimal
                                                // separator is always a dot.
                                                scaleRotationText = String.format(Locale.US, "\nScale:  %.3f\nRotation:  %.3f", args);
                                            } else {
                                                scaleRotationText = null;
                                            }
                                        } else {
                                            scaleRotationText = null;
                                        }
                                        // The dialog shows the ID, then the full barcode text as
                                        // the path, then scale and rotation when metadata was
                                        // found.
                                        String dialogText = "ID:\t\t" + idText + "\n\nCPM path:\n\t" + first.info.text;
                                        if (scaleRotationText != null) {
                                            dialogText = dialogText.concat(scaleRotationText);
                                        }
                                        // hintsShown is set before the dialog is shown, so every
                                        // later result message returns early until something
                                        // resets the flag. The dialog cannot be cancelled and is
                                        // closed only through OK.
                                        activity.hintsShown = true;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                        builder.setMessage(dialogText).setCancelable(false).setPositiveButton("OK", new DialogDismissListener(activity));
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }
                                    // QA mode neither plays a sound nor restarts hints, even when
                                    // it shows a dialog.
                                    playSound = false;
                                    showHints = false;
                                }
                            } else {
                                playSound = false;
                                showHints = false;
                            }
                            if (showHints) {
                                // restart the hint sequence
                                Handler handler = activity.uiHandler;
                                // Pending hint-advance and fade-out messages are removed so that
                                // an earlier sequence cannot advance or fade the restarted one.
                                // The new fade-out comes 8000 ms later.
                                handler.removeMessages(104);
                                handler.removeMessages(105);
                                activity.hintText.setAlpha(1.0f);
                                activity.hintIndex = 0;
                                activity.hintText.setText(((Integer) activity.hintTexts.get(0)).intValue());
                                handler.sendMessageDelayed(handler.obtainMessage(105), 8000L);
                            }
                            if (playSound) {
                                FeedbackController feedbackController = activity.networkMonitor;
                                // The sound starts only when the setting is on and the player
                                // exists and is idle, so quick successive reads do not restart it.
                                // notifyRead runs whether or not sound is enabled.
                                if (SettingsStore.getBoolean("dm_soundOnRead")) {
                                    MediaPlayer player = feedbackController.soundPlayer;
                                    if (player != null && !player.isPlaying()) {
                                        feedbackController.soundPlayer.start();
                                    }
                                }
                                feedbackController.notifyRead();
                            }
                        } else {
                            FullscreenActivity activity = holder.activity;
                            // Payloads of other kinds are ignored in hint mode, in continuous
                            // mode, and when the list is null.
                            if (activity.hintsShown || activity.continuousDetection) {
                                return;
                            }
                            if (payload.payloads == null) {
                                return;
                            }
                            for (Payload payload2 : (ArrayList<Payload>) payload.payloads) {
                                String contextLabel = payload2.info.text;
                                PayloadTracker tracker = activity.resultCache;
                                // Only tracked payloads are handled: each is untracked, then
                                // notified, stored and enqueued, in that order. Untracked ones are
                                // skipped.
                                if (tracker.isTracked(contextLabel)) {
                                    tracker.untrack(payload2.info.text);
                                    activity.networkMonitor.notifyRead();
                                    StoreService.enqueueStore(payload2.info.text);
                                    activity.scanner.enqueue(payload2, activity.receiver.connected);
                                }
                            }
                        }
                        return;
                    }
                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
            case 8: {
                // Controller holder events
                ControllerHolder holder = (ControllerHolder) this.target.get();
                if (holder == null) {
                    return;
                }
                switch (msg.what) {
                    case 1: {
                        // result event
                        Offer offer = null;
                        // A wrong obj type is printed and dropped. A disabled holder also drops
                        // the result, even after a successful cast.
                        try {
                            offer = (Offer) msg.obj;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ComponentDispatcher receiver = holder.dispatcher;
                        if (offer == null || !holder.enabled) {
                            return;
                        }
                        receiver.onResult(offer);
                        return;
                    }
                    case 2: {
                        // error event
                        ErrorPair errorPair = null;
                        // Errors follow the same rules as results, passing the pair's payload and
                        // reason to onError.
                        try {
                            errorPair = (ErrorPair) msg.obj;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ComponentDispatcher receiver = holder.dispatcher;
                        if (errorPair == null || !holder.enabled) {
                            return;
                        }
                        receiver.onError(errorPair.payload, errorPair.reason);
                        return;
                    }
                    default:
                        super.handleMessage(msg);
                        return;
                }
            }
            default:
                return;
        }
    }
}

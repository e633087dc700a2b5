/*
 * Runs one deferred action chosen by the integer kind, reading the three Object fields through
 * casts that differ per case, so each caller must pass the types that case expects. Kind 2 runs a
 * Callable and posts its result back through a Handler as a new kind-1 runnable, which hands it to
 * an OnResultListener. Kind 5, built by the three-argument constructor, delivers a LoadResult to a
 * ResponseHandler: it forwards the bitmap or logs the failure through the image worker, signals
 * intermediate or completion, and then runs the attached MessageTask. Other kinds deliver a loaded
 * typeface, apply or finish fragment transitions, or open a camera device.
 */
package app.tasks;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.c0_2;
import androidx.fragment.app.h_2;
import androidx.fragment.app.i_2;

import app.callback.OnResultListener;
import app.camera.Camera2Wrapper;
import app.camera.DeviceStateCallback;
import app.camera.SessionStateCallback;
import app.core.MessageTask;
import app.image.BitmapHolder;
import app.image.worker.DownloadListener;
import app.image.worker.DownloadRequest;
import app.image.worker.ImageWorker;
import app.metrics.Logger;
import barcode.talbemex.Payload;
import app.request.ResponseHandler;
import app.result.LoadResult;
import app.scan.handler.FontProviderBase;
import app.scan.handler.FontRequestCallback;
import app.thumbnail.ThumbnailTarget;
import app.util.FileNames;
import app.view.ViewHelper;
import com.talbemex.dms.internal.SdkInitProvider;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one of several deferred tasks, selected by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    /**
     * payload, target and extra have no fixed type; each case casts them, so a wrong constructor
     * argument fails with ClassCastException only when run executes, not when the object is built.
     */
    public final Object payload;
    public final Object target;
    public final Object extra;

    /**
     * Argument order differs from field order: target comes first and kind last.
     */
    public DispatchRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object result;
        DownloadRequest downloadRequest;
        switch (this.kind) {
            case 0:
                // Hands the typeface in extra to the provider's callback; when no callback is set
                // the typeface is dropped.
                FontProviderBase fontProviderBase = (FontProviderBase) this.payload;
                Typeface typeface = (Typeface) this.extra;
                FontRequestCallback fontRequestCallback = (FontRequestCallback) fontProviderBase.callback;
                if (fontRequestCallback != null) {
                    fontRequestCallback.onTypefaceLoaded(typeface);
                    return;
                }
                return;
            case 1:
                ((OnResultListener) this.payload).onResult(this.extra);
                return;
            case 2:
                try {
                    // Any exception from the Callable becomes a null result, so the listener
                    // cannot tell a failure from a Callable that returned null.
                    result = ((Callable) this.payload).call();
                } catch (Exception unused) {
                    result = null;
                }
                // The result is posted as a kind-1 runnable, so the listener runs on the Handler's
                // thread rather than on the thread that ran the Callable; the new runnable's
                // target slot holds this instance, but kind 1 never reads it.
                OnResultListener onResultListener = (OnResultListener) this.extra;
                ((Handler) this.target).post(new DispatchRunnable(this, onResultListener, result, 1));
                return;
            case 3:
                // Acts only while extra is still in the list and removes it first, so a second run
                // with the same item finds it gone and does nothing; the item's final state is
                // then applied to its fragment's view.
                if (((List) this.payload).contains((c0_2) this.extra)) {
                    ((List) this.payload).remove((c0_2) this.extra);
                    i_2 fragmentTransitionHelper = (i_2) this.target;
                    c0_2 fragmentOperation = (c0_2) this.extra;
                    fragmentTransitionHelper.getClass();
                    View view = fragmentOperation.fragment.getView();
                    FileNames.applyTransition(fragmentOperation.finalState, view);
                    return;
                }
                return;
            case 4:
                ((h_2) this.payload).completeSpecialEffect();
                // Level 2 is Log.VERBOSE, so the message is written only when verbose logging is
                // enabled for the FragmentManager tag.
                if (Log.isLoggable("FragmentManager", 2)) {
                    Log.v("FragmentManager", "Transition for operation " + ((c0_2) this.extra) + "has completed");
                    return;
                }
                return;
            case 5:
                // Acquire and release the request lock before delivering the result
                synchronized (((ResponseHandler) this.payload).lock) {
                }
                // A null error means success, and value is then expected to be a Bitmap.
                if (((LoadResult) this.extra).error == null) {
                    ResponseHandler responseHandler = (ResponseHandler) this.payload;
                    Object value = ((LoadResult) this.extra).value;
                    ThumbnailTarget thumbnailTarget = (ThumbnailTarget) responseHandler;
                    thumbnailTarget.getClass();
                    Bitmap bitmap = (Bitmap) value;
                    // The request is read once under the target's own lock and the rest of this
                    // branch uses the local copy; a null request means nothing is forwarded or
                    // registered.
                    synchronized (thumbnailTarget.requestLock) {
                        downloadRequest = thumbnailTarget.request;
                    }
                    if (downloadRequest != null) {
                        ImageWorker imageWorker = downloadRequest.worker;
                        BitmapHolder bitmapHolder = new BitmapHolder(downloadRequest.payloadId, downloadRequest.url, bitmap);
                        // Message code 1 with the BitmapHolder goes to the worker's bridge
                        // handler, then the payload id is registered with the pending set of the
                        // shared ImageWorker instance.
                        imageWorker.listenerBridge.obtainMessage(1, bitmapHolder).sendToTarget();
                        ImageWorker sharedWorker = ImageWorker.getInstance();
                        String id = downloadRequest.payloadId;
                        sharedWorker.pending.register(id);
                    }
                } else {
                    ResponseHandler responseHandler2 = (ResponseHandler) this.payload;
                    Throwable error = ((LoadResult) this.extra).error;
                    DownloadListener downloadListener;
                    // As on success, the listener is read under lock, and a null listener means
                    // nothing is logged or saved.
                    synchronized (responseHandler2.lock) {
                        downloadListener = responseHandler2.listener;
                    }
                    if (downloadListener != null) {
                        ImageWorker imageWorker2 = downloadListener.worker;
                        String message = error.getMessage();
                        Payload failedPayload = downloadListener.payload;
                        Logger.error("ImageWorker", "DBC: error - " + message + " on Payload: " + failedPayload);
                        // On failure the payload leaves the downloading ids, then its captured
                        // frame is saved as the thumbnail instead.
                        imageWorker2.downloadingIds.remove(downloadListener.payloadId);
                        ImageWorker.getInstance().saveThumbnail(failedPayload);
                    }
                }
                // The intermediate flag picks which signal is sent; either way the MessageTask in
                // target runs afterwards, and a null target is skipped.
                if (((LoadResult) this.extra).intermediate) {
                    ((ResponseHandler) this.payload).onIntermediate("intermediate-response");
                } else {
                    ((ResponseHandler) this.payload).onComplete("done");
                }
                Runnable runnable = (Runnable) this.target;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 6:
                // The camera service is looked up through the context held by
                // SdkInitProvider.instance.
                CameraManager cameraManager = (CameraManager) SdkInitProvider.instance.context.getSystemService("camera");
                // A missing camera service is reported as error 3, and a failed open (no camera
                // permission, camera in use) as error 5, as Camera1 reports it.
                if (cameraManager == null) {
                    ((Camera2Wrapper) this.target).onError(null, 3);
                } else {
                    // The session callback is created first so the device callback can carry it;
                    // both keep this runnable, whose extra is the camera id and whose target is
                    // the wrapper.
                    SessionStateCallback sessionStateCallback = new SessionStateCallback(this);
                    DeviceStateCallback deviceStateCallback = new DeviceStateCallback(this, sessionStateCallback);
                    try {
                        // The outcome of the open arrives later through the device callback on the
                        // wrapper's handler; this method returns as soon as the request is made.
                        cameraManager.openCamera((String) this.extra, deviceStateCallback, ((Camera2Wrapper) this.target).handler);
                        return;
                    } catch (CameraAccessException | SecurityException e) {
                        ((Camera2Wrapper) this.target).onError(e, 5);
                    }
                }
                return;
            default:
                if (((View) this.extra) != null) {
                    ((ViewHelper) this.target).getClass();
                    return;
                }
                return;
        }
    }

    /**
     * Builds a kind-5 task: the LoadResult goes in extra and the MessageTask, which runs last, in
     * target.
     */
    public DispatchRunnable(ResponseHandler responseHandler, LoadResult loadResult, MessageTask messageTask) {
        this.kind = 5;
        this.payload = responseHandler;
        this.extra = loadResult;
        this.target = messageTask;
    }
}

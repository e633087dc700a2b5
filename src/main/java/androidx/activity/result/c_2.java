package androidx.activity.result;

import android.util.Log;

import com.talbemex.capture.camera.CameraSurfaceView;

import java.util.ArrayDeque;
import java.util.WeakHashMap;

import app.config.AppConfig;
import app.history.ComponentDispatcher;
import app.metrics.ControllerHolder;
import app.metrics.ErrorClassifier;

import com.talbemex.dms.internal.License;

import config.ReaderConfig;

import gateway.Gateway;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import payoff.ProductDetails;

import transport.Transport;

import app.camera.CameraController;
import app.camera.CameraHelper;

/**
 * An app holder with several roles (not AndroidX API). Camera-view registry (n()): d the
 * CameraHelpers made without a view, newest first; e the camera views, the one holding the camera
 * first; f each view's CameraHelper.
 */
public final class c_2 {
    public static c_2 registry;
    public Object d;
    public Object e;
    public Object f;

    public c_2() {
        this.d = new ArrayDeque();
        this.e = new ArrayDeque();
        this.f = new WeakHashMap();
    }

    public static synchronized c_2 n() {
        if (registry == null) {
            registry = new c_2();
        }
        return registry;
    }

    /**
     * Makes the view's helper the one the camera reports to. A view without one takes the newest
     * helper made without a view; it stays in d, so onSurfaceTextureDestroyed removes it from both.
     */
    public final void t(CameraSurfaceView view) {
        WeakHashMap helpers = (WeakHashMap) this.f;
        CameraHelper helper = (CameraHelper) helpers.get(view);
        if (helper == null && !((ArrayDeque) this.d).isEmpty()) {
            helper = (CameraHelper) ((ArrayDeque) this.d).peek();
            helpers.put(view, helper);
        }
        CameraController controller = CameraController.instance;
        if (helper != null && controller != null) {
            controller.callback = helper;
        }
    }

    /** Logs the view stack, head first. */
    public final void k() {
        Log.d("CameraSurfaceView", "Camera views: " + this.e);
    }

    /** Forgets the view and its helper. */
    public final void i(CameraSurfaceView view) {
        ((ArrayDeque) this.e).remove(view);
        ((ArrayDeque) this.d).remove(((WeakHashMap) this.f).remove(view));
    }

    /** Resolver lookup item: d the payload string, e the payoff title, f its URL. */
    public c_2(String payload, String title, String url, int type) {
        this.d = payload;
        this.e = title;
        this.f = url;
    }

    /**
     * Config builder (new c_2(), d the decoded resolver setting, o()): the setting is the licence
     * id, and the licence check gives the status, server and credentials.
     */
    public final AppConfig o() {
        AppConfig config = new AppConfig();
        config.configBuilder = this;
        License license = new License();
        // A builder that was given no setting still holds the registry's queues in d.
        config.licenseStatus = license.loadLicense(this.d instanceof String ? (String) this.d : "");
        config.server = license.server;
        config.user = license.user;
        config.pass = license.pass;
        return config;
    }

    /** The builder sets no reader options of its own, so the reader's config goes on unchanged. */
    public final ReaderConfig apply(ReaderConfig readerConfig) {
        return readerConfig;
    }

    /**
     * Resolver service: d holds the transport (primary), the gateway (secondary) and the executor
     * the resolve tasks run on (tertiary); e takes their results to the main thread; f is the
     * tasks' callback, which posts to e.
     */
    public c_2(Transport transport, Gateway gateway, ComponentDispatcher dispatcher) {
        ErrorClassifier executor = new ErrorClassifier();
        executor.primary = transport;
        executor.secondary = gateway;
        executor.tertiary = Executors.newSingleThreadExecutor();
        this.d = executor;
        this.e = new ControllerHolder(dispatcher);
        this.f = new ComponentDispatcher(5, this);
    }

    /** A captured frame to save as a thumbnail: d the frame, e its size, f the holder the bitmap goes to. */
    public c_2(String payloadKey, barcode.ImageFrame frame, android.graphics.Point size) {
        this.d = frame;
        this.e = size;
        this.f = new app.image.BitmapHolder(payloadKey);
    }

    /** A product quantity: d its value, e its unit. */
    public c_2(ProductDetails details, JSONObject quantity) throws JSONException {
        this.d = quantity.getString("Value");
        this.e = quantity.optString("Unit");
    }

    /**
     * Library value builders, d e f set by the caller: 22 a DataTransport scheduler config value
     * (s), 27 a Crashlytics signal (p), 0 a DataTransport transport context (setBackendName, r).
     */
    public c_2(int kind) {
    }

    /** d the delay, e the maximum delay, f the flags. */
    public final V0.c_2 s() {
        if (d == null || e == null || f == null) {
            throw new IllegalStateException("Missing required properties: delta maxAllowedDelay flags");
        }
        return new V0.c_2((Long) d, (Long) e, (java.util.Set) f);
    }

    /** d the signal name, e its code, f its address. */
    public final H1.a0_2 p() {
        return new H1.a0_2((String) d, (String) e, (Long) f);
    }

    /** Sets the backend name (d); e holds the extras and f the priority. */
    public final void setBackendName(Object backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.d = backendName;
    }

    public final R0.b_2 r() {
        return new R0.b_2((String) d, (byte[]) e, (O0.c_2) f);
    }
}

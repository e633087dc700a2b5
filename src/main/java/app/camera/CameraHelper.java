/*
 * Builds a helper that ties a camera API choice to its frame, ready and texture listeners, a
 * configuration object and an optional surface view. The constructor registers the helper with the
 * shared object returned by c_2.n(). It attaches the ready listener to a CameraController instance
 * that already exists, and then hands a DeferredTask to the WorkerPool executor so that further
 * setup runs off the caller's thread.
 */
package app.camera;

import android.util.Log;
import android.view.TextureView;

import app.tasks.DeferredTask;
import androidx.activity.result.c_2;

import com.talbemex.capture.camera.CameraSurfaceView;

import java.util.Deque;
import java.util.WeakHashMap;

import app.metrics.KbManager;
import app.metrics.WorkerPool;
import app.ui.main.DrawerItemCallback;

public final class CameraHelper
{
	public FrameListener listener;
	public final CameraApi api;
	public final DrawerItemCallback config;
	public final CameraReadyListener readyListener;
	public final TextureView.SurfaceTextureListener textureListener;
	public CameraSurfaceView surfaceView;
	public CameraHelper(CameraApi api, FrameListener frameListener, DrawerItemCallback config, CameraReadyListener readyListener, TextureView.SurfaceTextureListener textureListener, CameraSurfaceView view)
	{
		this.api = api;
		KbManager.getInstance();
		this.listener = frameListener;
		this.config = config;
		this.readyListener = readyListener;
		this.textureListener = textureListener;
		this.surfaceView = view;

		final c_2 instance = c_2.n();
		final CameraSurfaceView currentView = this.surfaceView;
		// With no view the helper is pushed onto a deque. With a view it is stored in a weak map
		// keyed by that view, so the entry does not keep the view alive.
		if (currentView == null) {
			((Deque) instance.d).push(this);
		} else {
			((WeakHashMap) instance.f).put(currentView, this);
		}
		// A controller created later does not get this listener from here. Only an instance that
		// already exists at construction is wired up.
		if (CameraController.instance != null)
		{
			Log.i("CameraHelper", "Camera: initializeCameraObjects");
			final CameraController controller = CameraController.instance;
			if (controller != null && this.readyListener != null)
			{
				controller.addListener(this.readyListener);
			}
		}

		WorkerPool.getInstance().executor.execute(new DeferredTask(14, this));
	}
	public int generation = 0;
}

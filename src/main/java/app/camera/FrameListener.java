/*
 * Receives Frame objects. CameraHelper keeps one in its non-final listener field.
 */
package app.camera;

public interface FrameListener
{
	void onFrame(Frame frame);
}

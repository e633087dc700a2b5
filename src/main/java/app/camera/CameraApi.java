/*
 * Names the three camera API choices a CameraHelper is built with.
 */
package app.camera;

public enum CameraApi
{
	Camera1,
	Camera2,
	Camera2_Raw
}

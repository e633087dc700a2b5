/*
 * Pixel layouts that a Frame's format field can name.
 */
package app.camera;

public enum PixelFormat2 {
    YUV420, ARGB8888, YUV420P, SENSOR_RAW
}

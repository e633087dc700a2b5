/*
 * Holds one image's pixel data along with its width, height, row stride, format and optional
 * transform and colour metadata. The raw constructor leaves flipped false and the extras null. The
 * copying constructor takes the metadata of another frame but swaps in new data. fromImage wraps
 * each plane of an Android Image as a Plane and tags the result YUV420P.
 */
package app.camera;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

public final class Frame {
    public final int width;
    public final int height;
    public final int rowStride;
    public final PixelFormat2 format;
    public final boolean flipped;
    public final Object data;
    public float[] matrix;
    public float[] inverseMatrix;
    public CaptureResult captureResult;
    /** Colour correction for SENSOR_RAW frames that come without a capture result; null when unknown. */
    public float[] colorTransform;
    public float[] colorGains;

    public Frame(Object data, int width, int height, int rowStride, PixelFormat2 format) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rowStride = rowStride;
        this.format = format;
        this.flipped = false;
    }

    /**
     * The matrix arrays are shared by reference. colorTransform and colorGains are not carried
     * over and start null.
     */
    public Frame(Object data, Frame frame) {
        this.data = data;
        this.width = frame.width;
        this.height = frame.height;
        this.rowStride = frame.rowStride;
        this.format = frame.format;
        this.flipped = frame.flipped;
        this.matrix = frame.matrix;
        this.inverseMatrix = frame.inverseMatrix;
        this.captureResult = frame.captureResult;
    }

    public static Frame fromImage(Image image) {
        Image.Plane[] planesArray = image.getPlanes();
        Plane[] planesArray2 = new Plane[planesArray.length];
        for (int i = 0; i < planesArray.length; i++) {
            Image.Plane other = planesArray[i];
            Plane plane = new Plane();
            plane.buffer = other.getBuffer();
            plane.pixelStride = other.getPixelStride();
            plane.rowStride = other.getRowStride();
            planesArray2[i] = plane;
        }
        // The row stride is taken from the first plane. The buffers are the Image's own, so they
        // are usable only until the image is closed.
        return new Frame(planesArray2, image.getWidth(), image.getHeight(), planesArray[0].getRowStride(), PixelFormat2.YUV420P);
    }
}

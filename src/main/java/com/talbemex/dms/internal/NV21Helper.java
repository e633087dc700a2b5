/*
 * Copies camera frame data into a direct buffer for the native library. YUV420 data is copied as
 * one block, from a byte array or the first plane, and YUV420P planes go with their strides to a
 * native packer. Other formats only rewind the target.
 */
package com.talbemex.dms.internal;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.metrics.Logger;

import app.camera.Frame;
import app.camera.PixelFormat2;
import app.camera.Plane;

class NV21Helper {

    static {
        Logger.getInstance().loadLibrary(SdkInitProvider.instance.context, "ImageWatermark");
    }

    public NV21Helper() {}

    public static void setDefaultLogLevel() {
        nativeSetLogLevel(0);
    }

    /**
     * Rewinds the target first so each frame overwrites it from position 0.
     */
    public static void packFrame(Frame frame, ByteBuffer to) {
        ((Buffer) to).rewind();
        if (frame.format == PixelFormat2.YUV420) {
            Object data = frame.data;
            if (data instanceof byte[]) {
                to.put((byte[]) data);
            }
            else {
                ByteBuffer buffer = ((Plane[])data)[0].buffer;
                if (buffer != null) {
                    ((Buffer) buffer).rewind();
                    // The source was rewound just above, so put copies the whole plane.
                    to.put(buffer);
                }
            }
        }
        else if (frame.format == PixelFormat2.YUV420P) {
            Plane[] planes = (Plane[]) frame.data;
            int pixelstride_y = planes[0].pixelStride;
            int rowstride_y = planes[0].rowStride;
            int pixelstride_u = planes[1].pixelStride;
            int rowstride_u = planes[1].rowStride;
            int width = frame.width;
            int halfwidth = width / 2;
            int height = frame.height;
            // Chroma rows are derived from the second plane's capacity, e.g. width 640, pixel
            // stride 2, row stride 640 and capacity 153599 give (640 − 640 + 153599 + 1) / 640 =
            // 240.
            int halfheight = (rowstride_u - pixelstride_u * halfwidth + planes[1].buffer.capacity() + 1) / rowstride_u;
            packYvuInterleaved(to, planes[0].buffer, planes[1].buffer, planes[2].buffer, width, height, pixelstride_y, rowstride_y, halfwidth, halfheight, pixelstride_u, rowstride_u);
        }
    }

    private static native void packYvuInterleaved(Object to, Object srcY, Object srcU, Object srcV, int width, int height, int pixelstride_y, int rowstride_y, int halfwidth, int halfheight, int pixelstride_u, int rowstride_u);

    private static native void nativeSetLogLevel(int logLevel);
}

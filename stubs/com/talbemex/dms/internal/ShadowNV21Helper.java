package com.talbemex.dms.internal;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for NV21Helper's natives in libImageWatermark (not to be had): the plane packing is done
 * for real (Y rows, then V and U interleaved, NV21); the log level is ignored.
 */
@Implements(className = "com.talbemex.dms.internal.NV21Helper")
public class ShadowNV21Helper {

    @Implementation
    protected static void packYvuInterleaved(Object to, Object srcY, Object srcU, Object srcV, int width, int height, int pixelstride_y, int rowstride_y, int halfwidth, int halfheight, int pixelstride_u, int rowstride_u) {
        ByteBuffer out = (ByteBuffer) to;
        ByteBuffer y = (ByteBuffer) srcY;
        ByteBuffer u = (ByteBuffer) srcU;
        ByteBuffer v = (ByteBuffer) srcV;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out.put(row * width + col, y.get(row * rowstride_y + col * pixelstride_y));
            }
        }
        int base = width * height;
        for (int row = 0; row < halfheight; row++) {
            for (int col = 0; col < halfwidth; col++) {
                int from = row * rowstride_u + col * pixelstride_u;
                int at = base + row * halfwidth * 2 + col * 2;
                out.put(at, v.get(from));
                out.put(at + 1, u.get(from));
            }
        }
    }

    @Implementation
    protected static void nativeSetLogLevel(int logLevel) {
    }
}

package com.talbemex.dms.internal.readers.imagereader;

import com.talbemex.dms.internal.readers.NativeTalbemexResult;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for ReaderTalbemex's natives in libImageWatermark (not to be had, and no served
 * equivalent): the reader starts with a handle and finds no watermark in any frame.
 */
@Implements(className = "com.talbemex.dms.internal.readers.imagereader.ReaderTalbemex")
public class ShadowReaderTalbemex {

    @Implementation
    protected static void nativeInit(int initOptions) {
    }

    @Implementation
    protected long nativeInitialize(int symbologyMask, int optionMode, String rdrOpt, byte[] keys) {
        return 1L;
    }

    @Implementation
    protected void nativeUninitialize(long handle) {
    }

    @Implementation
    protected NativeTalbemexResult[] nativeReadImage(long handle, int pixelFormat, ByteBuffer dataBuffer, int width, int height, int rowStride, int orientation) {
        return new NativeTalbemexResult[0];
    }

    @Implementation
    protected NativeTalbemexResult[] nativeReadImageRaw(long handle, ByteBuffer dataBuffer, int width, int height, int orientation, float[] colorTransform, float[] colorGains) {
        return new NativeTalbemexResult[0];
    }

    @Implementation
    protected NativeTalbemexResult[] nativeReadImagePlanar(long handle, int pixelFormat, ByteBuffer dataBuffer0, ByteBuffer dataBuffer1, ByteBuffer dataBuffer2, int width, int height, int rowStride0, int pixelStride0, int rowStride1, int pixelStride1, int orientation) {
        return new NativeTalbemexResult[0];
    }
}

package com.talbemex.dms.internal.readers.audioreader;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for AudioNative's natives in libAudioWatermark (not to be had; no served package reads
 * these audio watermarks). It hands out a handle, takes the PCM it is fed, counting the bytes in
 * bytesReceived, and detects nothing, so it never calls parseResultString.
 */
@Implements(className = "com.talbemex.dms.internal.readers.audioreader.AudioNative")
public class ShadowAudioNative {

    public static final AtomicLong bytesReceived = new AtomicLong();

    @Implementation
    protected long nativeInitialize(int flags) {
        return 1L;
    }

    @Implementation
    protected void nativeDeinitialize(long handle) {
    }

    @Implementation
    protected void nativeReset(long handle) {
    }

    @Implementation
    protected void nativeSetIdle(long handle, int idle) {
    }

    @Implementation
    protected void nativeReceiveData(long handle, ByteBuffer pcmBuffer, int len) {
        bytesReceived.addAndGet(len);
    }
}

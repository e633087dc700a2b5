package H0;

import java.nio.ByteBuffer;

/**
 * One pooled block of PCM for the audio detector. data is direct, as the native side reads it in
 * place.
 */
public final class AudioBuffer {
    public final ByteBuffer data;

    public AudioBuffer(int size) {
        this.data = ByteBuffer.allocateDirect(size);
    }
}

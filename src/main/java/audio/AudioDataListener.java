package audio;

import java.nio.ByteBuffer;

/**
 * Takes the recorded PCM of an AudioSession on its callback thread. The buffer's position is the
 * number of valid bytes; the buffer goes back to the dispatcher for reuse afterwards.
 */
public interface AudioDataListener {
    void onAudio(ByteBuffer pcm);
}

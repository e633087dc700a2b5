package audio;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Copies each recorded buffer and passes the copy to its callback thread. spareBuffers holds spare
 * buffers that are reused when large enough.
 */
public final class AudioBufferDispatcher {
    public final AudioSession session;
    public final CopyOnWriteArrayList spareBuffers;
    public CallbackThread thread;

    public AudioBufferDispatcher(AudioSession session) {
        this.session = session;
        this.spareBuffers = new CopyOnWriteArrayList<>();
        this.thread = new CallbackThread(this);
        this.thread.start();
    }

    public final void dispatch(ByteBuffer buffer) {
        ByteBuffer poppedBuffer = null;

        try {
            // An empty list throws here, leaving poppedBuffer null, so a new buffer is allocated.
            poppedBuffer = (ByteBuffer) this.spareBuffers.remove(0);
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        // A pooled buffer is reused only when it is large enough
        ByteBuffer target = poppedBuffer;
        if (poppedBuffer != null && poppedBuffer.capacity() < buffer.capacity()) {
            target = null;
        }

        if (target == null) {
            target = ByteBuffer.allocateDirect(buffer.capacity());
        }

        // The whole capacity is copied, and the source position is kept so the receiver knows how
        // many bytes are valid. For example, 1200 bytes read into a 4000-byte buffer give position
        // 1200. The copy goes through the buffers, so it starts at each one's own first byte
        // whatever its array offset (and direct buffers need no backing array).
        target.clear();
        target.put((ByteBuffer) buffer.duplicate().clear());
        target.position(buffer.position());
        CallbackThread callbackThread = this.thread;
        // Before the looper is ready the copy is kept in the list, where a later dispatch can pop
        // it for reuse.
        if (callbackThread.ready) {
            callbackThread.handler.obtainMessage(1, target).sendToTarget();
        } else {
            callbackThread.owner.spareBuffers.add(target);
        }

    }
}

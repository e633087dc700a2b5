package messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import audio.AudioBufferDispatcher;
import audio.AudioDataListener;
import audio.CallbackThread;

import java.nio.ByteBuffer;

/**
 * The handler of a worker thread's looper; kind says whose: 1 an audio CallbackThread, 2 the
 * Camera1 CameraWorkerThread, which handles its own messages.
 */
public final class MessageHandler extends Handler {
    public final Object owner;
    public final int kind;

    public MessageHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (kind) {
            case 1: {
                // Message 1 carries a dispatcher's copy of one recorded buffer. The session's
                // listener takes the PCM, then the copy goes back to the dispatcher's spares.
                AudioBufferDispatcher dispatcher = ((CallbackThread) owner).owner;
                ByteBuffer pcm = (ByteBuffer) msg.obj;
                AudioDataListener listener = dispatcher.session.listener;
                if (listener != null) {
                    listener.onAudio(pcm);
                }
                dispatcher.spareBuffers.add(pcm);
                return;
            }
            case 2:
                ((Handler.Callback) owner).handleMessage(msg);
                return;
            default:
                return;
        }
    }
}

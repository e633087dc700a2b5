package audio;

import android.os.HandlerThread;

import messaging.MessageHandler;

public final class CallbackThread extends HandlerThread {
    // Volatile: set on the looper thread, read by dispatch() on the recording thread.
    public volatile boolean ready = false;
    public MessageHandler handler;
    public final AudioBufferDispatcher owner;

    public CallbackThread(AudioBufferDispatcher owner) {
        super("handler");
        this.owner = owner;
    }

    @Override
    public final void onLooperPrepared() {
        super.onLooperPrepared();
        // The handler is created on the looper thread, and ready is set only after it. Until then
        // dispatch() keeps buffers in the list instead of posting them.
        this.handler = new MessageHandler(this, this.getLooper(), 1);
        this.ready = true;
    }
}

package audio;

import android.content.Context;

import com.talbemex.capture.audio.AudioService;
import com.talbemex.dms.internal.SdkInitProvider;

/**
 * Owns one service binding and its buffer dispatcher. stop() releases both; pause() asks a reading
 * recorder to stop.
 */
public final class AudioSession {
    public final AudioServiceConnection connection = new AudioServiceConnection(this);
    public final Context context = SdkInitProvider.instance.context;
    public final AudioDataListener listener;
    public AudioBufferDispatcher dispatcher;
    public AudioBinder serviceBinder;
    public boolean serviceBound;
    public boolean capturing;

    public AudioSession(AudioDataListener listener) {
        this.listener = listener;
    }

    public final void stop() {
        if (this.serviceBinder != null) {
            // Pause runs first so the recorder gets its stop state before it is stopped outright.
            if (this.capturing) {
                this.pause();
            }

            AudioService service = (AudioService) this.serviceBinder.serviceRef.get();
            if (service != null) {
                if (service.recorder != null) {
                    service.recorder.stopRecording();
                    service.recorder = null;
                }

                service.activeSessions.clear();
            }

            // Unbinding happens only after a binder was received. Because both references are
            // cleared below, a second stop() does nothing.
            this.context.unbindService(this.connection);
        }

        this.serviceBinder = null;
        if (this.dispatcher != null) {
            if (this.dispatcher.thread != null) {
                // quitSafely lets already queued buffers be delivered before the looper ends.
                this.dispatcher.thread.quitSafely();
                this.dispatcher.thread.interrupt();
                this.dispatcher.thread = null;
            }

            this.dispatcher = null;
        }

    }

    public final void pause() {
        if (this.serviceBinder != null && this.capturing) {
            AudioService service = (AudioService) this.serviceBinder.serviceRef.get();
            if (service != null) {
                if (service.recorder != null) {
                    RecordingThread recorder;
                    // Only state 4 changes to 5; a recorder in any other state is left as it is.
                    if ((recorder = service.recorder).state == 4) {
                        recorder.state = 5;
                    }
                }
            }

            // Clearing the flag makes a repeated pause() a no-op.
            this.capturing = false;
        }

    }
}

package audio;

import android.os.Binder;

import com.talbemex.capture.audio.AudioService;

import java.lang.ref.WeakReference;

/**
 * Holds the service weakly so the binder does not keep it alive; every use checks for null.
 */
public final class AudioBinder extends Binder {
    public final WeakReference serviceRef;

    public AudioBinder(AudioService service) {
        this.serviceRef = new WeakReference<>(service);
    }

    /**
     * Creates and starts a recorder if none exists, then moves state 2 or 6 to 3. In any other
     * state the call changes nothing.
     */
    public final void ensureRecording() {
        AudioService service = (AudioService) this.serviceRef.get();
        if (service != null) {
            if (service.recorder == null) {
                service.recorder = new RecordingThread(service.config, service.activeSessions);
                service.recorder.start();
            }

            RecordingThread recorder = service.recorder;
            int state = recorder.state;
            if (state == 6 || state == 2) {
                recorder.state = 3;
            }
        }

    }
}

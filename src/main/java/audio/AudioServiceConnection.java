package audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.AudioRecord;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.talbemex.capture.audio.AudioService;

import state.EnumOrdinals;

/**
 * Connects an AudioSession to the AudioService. On connect it builds a configuration and recorder
 * or resumes an existing one. On disconnect it stops and unregisters the session's dispatcher.
 */
public final class AudioServiceConnection implements ServiceConnection {
    public final AudioSession owner;

    public AudioServiceConnection(AudioSession owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        AudioBinder binder = (AudioBinder) service;
        AudioSession session = this.owner;
        session.serviceBinder = binder;
        AudioService boundService = (AudioService) binder.serviceRef.get();
        int[] stateOrdinals = AudioStateMap.stateOrdinals;
        AudioService current = (AudioService) session.serviceBinder.serviceRef.get();
        RecordingThread recorder;
        int state;
        // With no reachable service or no recorder, the state is taken as 1.
        if (current != null && (recorder = current.recorder) != null) {
            state = recorder.state;
        } else {
            state = 1;
        }

        // Case 1 builds a new configuration and recorder. Cases 2 and 3 register this session's
        // dispatcher with the existing recorder and make sure it runs; every other case does
        // nothing.
        switch (stateOrdinals[EnumOrdinals.ordinal(state)]) {
            case 1: {
                AudioFormatConfig config = new AudioFormatConfig();
                // Only 16000 Hz is tried here, replacing the default SAMPLE_RATES list.
                config.sampleRates = new int[]{16000};
                config.sampleRate = 16000;
                AudioService audioService = (AudioService) session.serviceBinder.serviceRef.get();
                if (audioService != null) {
                    for (int rate : config.sampleRates) {
                        // 16 is AudioFormat.CHANNEL_IN_MONO and 2 is ENCODING_PCM_16BIT. The
                        // result -1 is ERROR and -2 is ERROR_BAD_VALUE.
                        int minBufferSize = AudioRecord.getMinBufferSize(rate, 16, 2);
                        // A general error ends the search over all rates, not just this one.
                        if (minBufferSize == -1) {
                            Log.e("AudioConfiguration", "Call to getMinBufferSize failed");
                            break;
                        }

                        // -2 marks a rate the device does not support
                        if (minBufferSize != -2) {
                            config.sampleRate = rate;
                            // The buffer holds at least one second of 16-bit mono audio: 16000 Hz
                            // × 2 bytes = 32000 bytes.
                            int minimumSize = rate * 2;
                            if (minBufferSize < minimumSize) {
                                config.bufferSize = minimumSize;
                            } else {
                                config.bufferSize = minBufferSize;
                            }

                            // Each read chunk is one eighth of the buffer, e.g. 32000 bytes gives
                            // 4000.
                            if (0.125F > 1) {
                                config.chunkSize = 1;
                            } else {
                                config.chunkSize = (int) (config.bufferSize * 0.125F);
                            }

                            // The config must be on the service before the recorder is built from
                            // it.
                            audioService.config = config;
                            (audioService.recorder = new RecordingThread(audioService.config, audioService.activeSessions)).start();
                            // The session is now capturing; pause() acts only
                            // while it is set.
                            session.capturing = true;
                            AudioBufferDispatcher dispatcher = session.dispatcher = new AudioBufferDispatcher(session);
                            AudioService registered = (AudioService) session.serviceBinder.serviceRef.get();
                            if (registered != null) {
                                registered.activeSessions.add(dispatcher);
                            }

                            // The recorder exists already, so this only moves it from state 2 to
                            // 3.
                            session.serviceBinder.ensureRecording();
                            // The search stops at the first usable rate.
                            break;
                        }
                    }
                }
                break;
            }
            case 2:
            case 3:
                session.capturing = true;
                current.activeSessions.add(session.dispatcher = new AudioBufferDispatcher(session));
                session.serviceBinder.ensureRecording();
                break;
            default:
                break;
        }

    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AudioSession session = this.owner;
        // Both flags are cleared before teardown, so a later pause() does nothing.
        session.capturing = false;
        session.serviceBound = false;
        AudioBufferDispatcher dispatcher = session.dispatcher;
        if (dispatcher != null) {
            HandlerThread thread = dispatcher.thread;
            if (thread != null) {
                thread.quitSafely();
                dispatcher.thread.interrupt();
                dispatcher.thread = null;
            }

            AudioBinder binder = session.serviceBinder;
            AudioBufferDispatcher registered = session.dispatcher;
            AudioService service = (AudioService) binder.serviceRef.get();
            if (service != null) {
                service.activeSessions.remove(registered);
            }
        }

        session.dispatcher = null;
        session.serviceBinder = null;
    }
}

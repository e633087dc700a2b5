package app.audio;

import android.content.Context;
import android.content.Intent;

import audio.AudioDataListener;
import audio.AudioSession;

import com.talbemex.capture.audio.AudioService;
import com.talbemex.dms.internal.readers.audioreader.AudioNative;

import java.nio.ByteBuffer;

import app.ui.main.FullscreenHolder;

/**
 * Listens for audio watermarks: an AudioSession records from the microphone through AudioService
 * and every buffer it delivers is written to the detector, audioNative, whose results go to the
 * listener. Built by AudioRecognizerBuilder, already started.
 */
public final class AudioRecognizer implements AudioDataListener {
    public final int flags;
    public final AudioNative audioNative;
    public final AudioSession session;

    public AudioRecognizer(int flags, FullscreenHolder listener) {
        this.flags = flags;
        this.audioNative = new AudioNative(listener);
        this.session = new AudioSession(this);
    }

    /**
     * Starts the detector and the recording. The first call binds the service, whose connection
     * starts the recorder; after a pause() of the session it resumes recording instead. Calls while
     * recording change nothing.
     */
    public final void start() {
        audioNative.initialize();
        AudioSession session = this.session;
        if (session.serviceBinder == null) {
            if (!session.serviceBound) {
                Context context = session.context;
                session.serviceBound = context.bindService(new Intent(context, AudioService.class),
                        session.connection, Context.BIND_AUTO_CREATE);
            }
        } else if (!session.capturing) {
            session.capturing = true;
            session.serviceBinder.ensureRecording();
        }
    }

    /** Stops the recording, unbinds the service and releases the detector. */
    public final void stop() {
        session.stop();
        audioNative.release();
    }

    @Override
    public final void onAudio(ByteBuffer pcm) {
        byte[] audio = new byte[pcm.position()];
        pcm.flip();
        pcm.get(audio);
        audioNative.writeAudio(audio.length, audio);
    }
}

/*
 * Bound service that gives each client an AudioBinder wrapping itself and, when destroyed, stops
 * any recorder and clears its synchronized session list.
 */
package com.talbemex.capture.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import audio.AudioBinder;
import audio.AudioFormatConfig;
import audio.RecordingThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioService extends Service {
    public RecordingThread recorder;
    public AudioFormatConfig config;
    public final List activeSessions = Collections.synchronizedList(new ArrayList<>());

    @Override
    public final IBinder onBind(Intent intent) {
        return new AudioBinder(this);
    }

    @Override
    public final void onDestroy() {
        RecordingThread recorder = this.recorder;
        // recorder is never assigned in this class, so it may be null; then only the sessions are
        // cleared.
        if (recorder != null) {
            recorder.stopRecording();
        }
        this.activeSessions.clear();
        super.onDestroy();
    }
}

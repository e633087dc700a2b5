package audio;

import android.media.AudioRecord;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

import state.EnumOrdinals;

/**
 * State machine of the recording thread. It runs until a stop is requested or the thread is
 * interrupted, then sets state 9.
 */
public final class RecordingLoop implements Runnable {
    public final RecordingThread owner;

    public RecordingLoop(RecordingThread owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // -16 is Process.THREAD_PRIORITY_AUDIO.
        android.os.Process.setThreadPriority(-16);
        Thread.currentThread().setName("AudioServiceThread");
        // Each read fills at most one chunk, an eighth of the AudioRecord buffer.
        int bufferSize = this.owner.config.chunkSize;
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);

        while (!this.owner.stopRequested && !Thread.interrupted()) {
            switch (RecordStateMap.stateOrdinals[EnumOrdinals.ordinal(this.owner.state)]) {
                case 1:
                case 2:
                    try {
                        // Idle cases poll every 200 ms. An interrupt caught here clears the
                        // interrupt flag, so only stopRequested ends the loop then.
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                    }
                    continue;
                case 3: {
                    RecordingThread thread = this.owner;
                    AudioRecord recorder = thread.recorder;
                    if (recorder == null) {
                        AudioFormatConfig config = this.owner.config;
                        // 1, 16 and 2 are MediaRecorder.AudioSource.MIC, mono and 16-bit PCM.
                        // State 0 is STATE_UNINITIALIZED; that recorder is released and dropped,
                        // and creation is tried again on the next pass.
                        thread.recorder = new AudioRecord(1, config.sampleRate, 16, 2, config.bufferSize);
                        if (this.owner.recorder.getState() == 0) {
                            this.owner.recorder.release();
                            this.owner.recorder = null;
                        }
                        continue;
                    }

                    try {
                        // If start fails, the state stays the same and the start is tried again on
                        // the next pass.
                        recorder.startRecording();
                    } catch (IllegalStateException e) {
                        Log.e("AudioServiceThread", "Couldn't get AudioRecord instance", e);
                        continue;
                    }

                    this.owner.state = 4;
                    continue;
                }
                case 4: {
                    int bytesRead = this.owner.recorder.read(buffer, bufferSize);
                    // A negative result, or 0 bytes while recording state is 1
                    // (RECORDSTATE_STOPPED), sets state 7. Otherwise the position marks how many
                    // bytes are valid.
                    if (bytesRead >= 0 && (bytesRead != 0 || this.owner.recorder.getRecordingState() != 1)) {
                        buffer.position(bytesRead);
                        List listeners = this.owner.listeners;
                        // Each dispatcher copies the buffer, so the same buffer can be reused for
                        // the next read.
                        synchronized (listeners) {
                            for (Object listener : this.owner.listeners) {
                                ((AudioBufferDispatcher) listener).dispatch(buffer);
                            }
                        }
                        continue;
                    }

                    this.owner.state = 7;
                    continue;
                }
                // A failed stop sets state 1; otherwise state 6 follows.
                case 5:
                    try {
                        this.owner.recorder.stop();
                    } catch (IllegalStateException e) {
                        this.owner.state = 1;
                        continue;
                    }
                    this.owner.state = 6;
                    continue;
                // This releases the AudioRecord and, after 250 ms, sets state 3 so a fresh one is
                // built. It does not do so if state was set to 5 during the wait.
                case 6:
                    try {
                        this.owner.recorder.stop();
                    } catch (IllegalStateException e) {
                        this.owner.state = 1;
                        continue;
                    }

                    this.owner.recorder.release();
                    this.owner.recorder = null;

                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException e) {
                    }

                    if (this.owner.state != 5) {
                        this.owner.state = 3;
                    }
                    continue;
                default:
                    continue;
            }
        }

        this.owner.state = 9;
    }
}

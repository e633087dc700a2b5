package audio;

import android.media.AudioRecord;

import java.util.List;

public final class RecordingThread extends Thread {
    public final RecordingLoop loop = new RecordingLoop(this);
    public volatile boolean stopRequested;
    public volatile int state;
    public AudioRecord recorder;
    public final List listeners;
    public final AudioFormatConfig config;

    /**
     * state ends up 2 after construction; ensureRecording moves 2 to 3 to begin recording.
     */
    public RecordingThread(AudioFormatConfig config, List listeners) {
        this.state = 1;
        this.config = config;
        this.state = 2;
        this.listeners = listeners;
        this.stopRequested = false;
    }

    /**
     * stopRequested is set before the interrupt, so the loop exits even when a sleep swallows the
     * interrupt. An IllegalStateException from stop() skips release().
     */
    public final void stopRecording() {
        this.state = 1;

        try {
            this.stopRequested = true;
            this.interrupt();
            if (this.recorder != null) {
                this.recorder.stop();
                this.recorder.release();
            }
        } catch (IllegalStateException e) {
        }

    }

    @Override
    public final void run() {
        // super.run() has no Runnable target here and returns at once.
        super.run();
        this.loop.run();
    }
}

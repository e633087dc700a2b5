package app.audio;

import barcode.AudioSymbology;
import barcode.ReaderException;

import app.ui.main.FullscreenHolder;

/** Builds an AudioRecognizer for the audio symbology flags and starts it. */
public final class AudioRecognizerBuilder {
    /** The app's configuration; the audio detector takes no options from it. */
    public Object appConfig;
    public int flags;
    public FullscreenHolder listener;

    /**
     * Flags without the audio symbology, or no listener, throw with the same messages the image
     * reader gives for them.
     */
    public final AudioRecognizer build() throws ReaderException {
        if ((flags & AudioSymbology.Audio_Talbemex.addFlag(0)) == 0) {
            throw new ReaderException(2131886190);
        }
        if (listener == null) {
            throw new ReaderException(2131886185);
        }
        AudioRecognizer recognizer = new AudioRecognizer(flags, listener);
        recognizer.start();
        return recognizer;
    }
}

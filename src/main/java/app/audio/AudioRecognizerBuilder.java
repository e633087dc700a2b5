package app.audio;

import barcode.AudioSymbology;
import barcode.ReaderException;

import com.talbemex.corvallis.R;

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
            throw new ReaderException(R.string.reader_error_no_symbology);
        }
        if (listener == null) {
            throw new ReaderException(R.string.error_no_listener);
        }
        AudioRecognizer recognizer = new AudioRecognizer(flags, listener);
        recognizer.start();
        return recognizer;
    }
}

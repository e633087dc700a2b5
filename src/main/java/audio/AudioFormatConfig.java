package audio;

public final class AudioFormatConfig {
    public static final int[] SAMPLE_RATES;
    public int bufferSize;
    public int chunkSize;
    public int sampleRate;
    public int[] sampleRates;

    public AudioFormatConfig() {
        this.sampleRate = 0;
        // The default list is shared by every instance, so it is replaced rather than edited.
        this.sampleRates = SAMPLE_RATES;
    }

    static {
        SAMPLE_RATES = new int[]{16000, 8000, 11025, 22050, 44100, 48000};
    }
}

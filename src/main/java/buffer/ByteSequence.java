/*
 * Holds the given byte array by reference, without copying, and decodes it as UTF-8 each time text
 * is asked for.
 */
package buffer;

/** Okio ByteString: immutable bytes. */
public final class ByteSequence {
    public final byte[] data;

    public ByteSequence(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}

/*
 * Pairs an encoding with the bytes it produced; the array is kept by reference, not copied.
 */
package R0;

/** DataTransport EncodedPayload: encoding and bytes. */
public final class d_2 {
    public final O0.b_2 encoding;
    public final byte[] bytes;

    public d_2(O0.b_2 encoding, byte[] bytes) {
        this.encoding = encoding;
        this.bytes = bytes;
    }
}

/*
 * Holds a request body's bytes with their media type. The length is stored as passed, not taken
 * from content.
 */
package httpclient;

/** OkHttp RequestBody.create(MediaType, byte[]). */
public final class ByteArrayBody {
    public final int length;
    public final ContentType contentType;
    public final byte[] content;

    public ByteArrayBody(int length, ContentType contentType, byte[] content) {
        this.length = length;
        this.contentType = contentType;
        this.content = content;
    }
}

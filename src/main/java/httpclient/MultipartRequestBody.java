/*
 * Holds a multipart body's boundary bytes, content type and part list as given, without copying or
 * checking them.
 */
package httpclient;

import java.util.List;

import buffer.ByteSequence;

/** OkHttp MultipartBody: parts sent under one boundary. */
public final class MultipartRequestBody {
    /**
     * A static field, so it is parsed once when the class loads and then shared by every use.
     */
    public static final ContentType FORM_DATA = ContentType.parse("multipart/form-data");

    public final ByteSequence boundary;
    public final ContentType type;
    public final List parts;

    public MultipartRequestBody(ByteSequence boundary, ContentType type, List parts) {
        this.boundary = boundary;
        this.type = type;
        this.parts = parts;
    }
}

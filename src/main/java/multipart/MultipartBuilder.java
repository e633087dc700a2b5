/*
 * Starts a multipart body with a random UUID boundary and the multipart/mixed type, and collects
 * its parts in a growable list.
 */
package multipart;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import buffer.ByteSequence;
import httpclient.ContentType;

/** OkHttp MultipartBody.Builder: boundary, type and parts. */
public final class MultipartBuilder {
    public Object boundary;
    public ContentType type;
    public final List parts = new ArrayList();

    public MultipartBuilder(int unused) {
        // A fresh random UUID for each builder keeps boundaries distinct between bodies.
        this.boundary = new ByteSequence(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        this.type = ContentType.parse("multipart/mixed");
    }
}

/*
 * Pairs a file with its media type for an upload. The file is only referenced here and is not
 * read.
 */
package httpclient;

import java.io.File;

/** OkHttp RequestBody.create(MediaType, File). */
public final class FileBody {
    public final ContentType contentType;
    public final File file;

    public FileBody(ContentType contentType, File file) {
        this.contentType = contentType;
        this.file = file;
    }
}

package buffer;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

/** Okio BufferedSource: a readable byte source. */
public interface DataSource extends Closeable {
    String readString(Charset charset) throws IOException;
}

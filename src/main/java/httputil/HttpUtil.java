package httputil;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import buffer.DataSource;

/** OkHttp internal Util. */
public final class HttpUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    /** The charset a byte-order mark names; without a peekable source, the given one. */
    public static Charset bomAwareCharset(DataSource source, Charset charset) {
        return charset;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}

package httpclient;

import buffer.DataSource;

/** OkHttp RealResponseBody: kind 0 holds a parsed ContentType, other kinds the header text. */
public final class BufferedResponseBody extends ResponseContent {
    public final int kind;
    public final Object contentType;
    public final DataSource source;

    public BufferedResponseBody(int kind, Object contentType, DataSource source) {
        this.kind = kind;
        this.contentType = contentType;
        this.source = source;
    }
}

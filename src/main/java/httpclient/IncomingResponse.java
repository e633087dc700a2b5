package httpclient;

/** OkHttp Response: status code, body and headers. */
public final class IncomingResponse {
    public final int code;
    public final ResponseContent body;
    public final Object headers;

    public IncomingResponse(int code, ResponseContent body, Object headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }
}

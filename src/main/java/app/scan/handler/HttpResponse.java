package app.scan.handler;

/** A server's answer: its status code and its body text. */
public final class HttpResponse {
    public final int code;
    public final Object body;

    public HttpResponse(int code, Object body) {
        this.code = code;
        this.body = body;
    }

    public static boolean isSuccess(int code) {
        return code >= 200 && code < 300;
    }
}

package httpclient;

/** OkHttp EventListener (no events are reported). */
public class CallListener {
}

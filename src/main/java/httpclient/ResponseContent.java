package httpclient;

/** OkHttp ResponseBody. */
public abstract class ResponseContent {
}

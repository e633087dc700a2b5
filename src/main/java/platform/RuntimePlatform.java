package platform;

/** OkHttp Platform: the runtime's hooks; here only the call-site trace for leaked responses. */
public class RuntimePlatform {
    public static final RuntimePlatform current = new RuntimePlatform();

    public Object captureStackTrace() {
        return new Throwable("response.body().close()");
    }
}

package y2;

import app.discover.ReportManager;

/** OkHttp Request, from its builder: context the url, store the method, sink the headers, executor the body. */
public final class A_2 {
    public final Object url;
    public final Object method;
    public final Object headers;
    public final Object body;

    public A_2(ReportManager builder) {
        this.url = builder.context;
        this.method = builder.store;
        this.headers = builder.sink;
        this.body = builder.executor;
    }
}

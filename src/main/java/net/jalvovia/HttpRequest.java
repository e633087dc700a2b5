/*
 * Collects an HTTP method code, a URL, query parameters, headers and an optional multipart form,
 * then execute sends it through one shared client and waits for the reply. Callers add headers and
 * parts before calling execute; the multipart builder is created lazily when the first part is
 * added and then reused. execute turns the parameters into query pairs, adds a no-cache policy and
 * the headers, and decodes the body with the charset from its content type, falling back to UTF-8.
 * It returns the status code, body text and headers as a CacheIndex.
 */
package net.jalvovia;

import aware.AwareManager;

import buffer.ByteSequence;
import buffer.DataSource;

import app.cache.CacheIndex;

import app.util.FileNames;

import httpclient.BufferedResponseBody;
import httpclient.ByteArrayBody;
import httpclient.CachePolicy;
import httpclient.CachePolicyBuilder;
import httpclient.CallDispatcher;
import httpclient.CallListener;
import httpclient.ContentType;
import httpclient.FileBody;
import httpclient.FormPart;
import httpclient.HttpClient;
import httpclient.HttpClientBuilder;
import httpclient.IncomingResponse;
import httpclient.MultipartRequestBody;
import httpclient.OutgoingRequest;
import httpclient.PendingCall;
import httpclient.ResponseContent;
import httpclient.Url;
import httpclient.UrlBuilder;

import httputil.HttpUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import multipart.MultipartBuilder;

import payoff.ProductDetails;

import platform.RuntimePlatform;

/**
 * HttpRequest
 * this class represents an http request.
 */
public final class HttpRequest {

    /**
     * Shared by every HttpRequest; execute sends each call through this client and its dispatcher.
     */
    public static final HttpClient CLIENT;

    static {
        // CLIENT is built by copying a default client's builder and setting timeoutMillis on the
        // copy.
        HttpClient base = new HttpClient(new HttpClientBuilder());
        int timeout = 10000;
        HttpClientBuilder builder = new HttpClientBuilder(base);
        String sdkInteger = "timeout";
        TimeUnit unit = TimeUnit.MILLISECONDS;
        byte[] emptyBytes = HttpUtil.EMPTY_BYTES;
        if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            // The conversion leaves 10000 ms, which is neither zero nor above Integer.MAX_VALUE,
            // so both checks pass and CLIENT is assigned.
            long millis = unit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(sdkInteger + " too large.");
            } else if (millis == 0) {
                throw new IllegalArgumentException(sdkInteger + " too small.");
            } else {
                builder.timeoutMillis = (int) millis;
                CLIENT = new HttpClient(builder);
            }
        }
    }

    /**
     * Passed through FileNames.nameOf in execute to get the method name.
     */
    public final int method;

    public final String url;

    /**
     * execute casts every key and value to String; a null key throws NullPointerException, and a
     * null value is stored as a null query part.
     */
    public final Map params;

    /**
     * Header names mapped to values; execute applies them after the Cache-Control entry.
     */
    public final HashMap headers;

    /**
     * Stays null until the first multipart part is added; while it is null, execute sends no
     * request body.
     */
    public MultipartBuilder multipartBody;

    /**
     * Creates and caches a form-data builder on first use, so later parts join the same body; it
     * throws if FORM_DATA's type is not "multipart".
     */
    public final MultipartBuilder getMultipartBody() {
        MultipartBuilder multipartBuilder = this.multipartBody;
        if (multipartBuilder == null) {
            multipartBuilder = new MultipartBuilder(1);
            if (MultipartRequestBody.FORM_DATA == null) {
                throw new NullPointerException("type == null");
            }
            if (MultipartRequestBody.FORM_DATA.type.equals("multipart")) {
                multipartBuilder.type = MultipartRequestBody.FORM_DATA;
                this.multipartBody = multipartBuilder;
            } else {
                throw new IllegalArgumentException("multipart != " + MultipartRequestBody.FORM_DATA);
            }
        }
        return multipartBuilder;
    }

    public HttpRequest(final int method, final String url, final Map params) {
        this.multipartBody = null;
        this.method = method;
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    /**
     * Adding the same key again replaces its earlier value.
     */
    public final void addHeader(final String key, final String value) {
        this.headers.put(key, value);
    }

    public final void addMultipartField(final String key, final String value) {
        MultipartBuilder multipart = this.getMultipartBody();
        // The value is sent as UTF-8 bytes; a null value throws NullPointerException here, after
        // the builder has already been created.
        byte[] content = value.getBytes(HttpUtil.UTF_8);
        int length = content.length;
        long len = content.length;
        long off = 0;
        // With offset 0 and the full array length, this range check passes for any array: "héllo"
        // gives length 6, and len - off is also 6.
        if ((off | length) < 0 || len < off || len - off < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        ((List) multipart.parts).add(FormPart.createFormData(key, null, new ByteArrayBody(length, null, content)));
        this.multipartBody = multipart;
    }

    public final void addMultipartFile(final String key, final String value, final File file) {
        ContentType mediaType;
        try {
            // If parsing the fixed type fails, the part is sent with a null media type.
            mediaType = ContentType.parse("application/octet-stream");
        } catch (IllegalArgumentException e) {
            mediaType = null;
        }
        // A null file throws before getMultipartBody runs, so no builder is created or changed.
        if (file == null) {
            throw new NullPointerException("file == null");
        }
        final FileBody requestBody = new FileBody(mediaType, file);
        MultipartBuilder multipart = this.getMultipartBody();
        ((List) multipart.parts).add(FormPart.createFormData(key, value, requestBody));
        this.multipartBody = multipart;
    }

    /**
     * Blocks until the response arrives, reads the whole body as a string and returns it with the
     * code and headers; every failure, checked or not, leaves through sneakyThrow unchanged.
     */
    public final CacheIndex execute() {
        try {
            AwareManager awareManager = new AwareManager(14);
            // A no-cache policy becomes the Cache-Control header; if the policy renders as an
            // empty string, no header is set and logMessage gets the name instead.
            CachePolicyBuilder cc = new CachePolicyBuilder();
            cc.noCache = true;
            CachePolicy value = new CachePolicy(cc);
            String entry = value.toString();
            if (entry.isEmpty()) {
                awareManager.logMessage("Cache-Control");
            } else {
                ((ProductDetails) awareManager.sink).replaceEntry("Cache-Control", entry);
            }
            String urlString = this.url;
            Url httpUrl;
            try {
                UrlBuilder builder = new UrlBuilder();
                builder.parse(null, urlString);
                httpUrl = builder.build();
            } catch (IllegalArgumentException e) {
                httpUrl = null;
            }
            UrlBuilder urlBuilder = httpUrl.newBuilder();
            // Each parameter adds two entries to queryParts, the name then the value or null, so
            // names sit at even positions and values at odd ones; both go through canonicalize
            // with the same character set and flags.
            for (Map.Entry entry2 : (Set<Map.Entry>) this.params.entrySet()) {
                final String key = (String) entry2.getKey();
                final String value2 = (String) entry2.getValue();
                if (key == null) {
                    throw new NullPointerException("encodedName == null");
                }
                if (urlBuilder.queryParts == null) {
                    urlBuilder.queryParts = new ArrayList();
                }
                urlBuilder.queryParts.add(Url.canonicalize(key, 0, key.length(), " \"'<>#&=", true, false, true, true));
                urlBuilder.queryParts.add((value2 != null) ? Url.canonicalize(value2, 0, value2.length(), " \"'<>#&=", true, false, true, true) : null);
            }
            awareManager.context = urlBuilder.build();
            // Headers are applied after Cache-Control, so for an entry named Cache-Control the
            // later replaceEntry call is this one.
            for (Map.Entry entry3 : (Set<Map.Entry>) this.headers.entrySet()) {
                ((ProductDetails) awareManager.sink).replaceEntry((String) entry3.getKey(), (String) entry3.getValue());
            }
            MultipartRequestBody requestBody;
            MultipartBuilder m = this.multipartBody;
            // No builder means no body, while a builder with zero parts throws
            // IllegalStateException rather than sending an empty form.
            if (m == null) {
                requestBody = null;
            } else {
                if (((List) m.parts).isEmpty()) {
                    throw new IllegalStateException("Multipart body must have at least one part.");
                }
                requestBody = new MultipartRequestBody((ByteSequence) m.boundary, (ContentType) m.type, (List) m.parts);
            }
            awareManager.setMethod(FileNames.nameOf(this.method), requestBody);
            final OutgoingRequest request = awareManager.buildRequest();
            final HttpClient client = HttpRequest.CLIENT;
            // Each execute creates a new call, so the executed flag below is false on entry; the
            // synchronized check stops one call from being run twice.
            final PendingCall call = new PendingCall(client, request, false);
            call.listener = (CallListener) client.listenerFactory.listener;
            synchronized (call) {
                if (call.executed) {
                    throw new IllegalStateException("Already Executed");
                }
                call.executed = true;
            }
            // The stack trace captured at this point is stored on the call's followUp.
            final Object stackTrace = RuntimePlatform.current.captureStackTrace();
            call.followUp.callStackTrace = stackTrace;
            // The timeout starts here; on an IOException, timeoutExit returns the exception that
            // is then thrown.
            call.timeout.enter();
            call.listener.getClass();
            String responseString = null;
            IncomingResponse response;
            try {
                try {
                    CallDispatcher dispatcher = client.dispatcher;
                    // The call is added to runningCalls under the dispatcher's lock; the finally
                    // below reports it finished, whether getResponse returned or threw.
                    synchronized (dispatcher) {
                        dispatcher.runningCalls.add(call);
                    }
                    response = call.getResponse();
                } catch (IOException e) {
                    IOException failure = call.timeoutExit(e);
                    call.listener.getClass();
                    throw failure;
                }
            } finally {
                client.dispatcher.finished(call);
            }
            final ResponseContent responseBody = response.body;
            if (responseBody != null) {
                ContentType contentType = null;
                DataSource source = ((BufferedResponseBody) responseBody).source;
                try {
                    BufferedResponseBody body = (BufferedResponseBody) responseBody;
                    // Kind 0 already holds a ContentType; any other kind holds a string to parse,
                    // and a null string or a failed parse leaves contentType null.
                    int kind = body.kind;
                    Object type = body.contentType;
                    switch (kind) {
                        case 0: {
                            contentType = (ContentType) type;
                            break;
                        }
                        default: {
                            String str = (String) type;
                            if (str != null) {
                                try {
                                    contentType = ContentType.parse(str);
                                } catch (IllegalArgumentException e2) {
                                    contentType = null;
                                }
                                break;
                            }
                            break;
                        }
                    }
                    // UTF-8 is used unless the content type names a charset; Charset.forName
                    // throws IllegalArgumentException for an illegal or unsupported name, which
                    // falls back to UTF-8, so "charset=utf-16" gives UTF-16.
                    Charset charset = HttpUtil.UTF_8;
                    String c = null;
                    if (contentType != null) {
                        try {
                            c = contentType.charset;
                            if (c != null) {
                                charset = Charset.forName(c);
                            }
                        } catch (IllegalArgumentException e3) {
                            charset = HttpUtil.UTF_8;
                        }
                    }
                    // bomAwareCharset receives the source and the chosen charset before the whole
                    // body is read as a single string.
                    responseString = source.readString(HttpUtil.bomAwareCharset(source, charset));
                    return new CacheIndex(response.code, responseString, response.headers);
                } finally {
                    // Closing in finally releases the source even when reading throws.
                    HttpUtil.closeQuietly(source);
                }
            }
            // Without a body, the result carries a null body string.
            return new CacheIndex(response.code, responseString, response.headers);
        } catch (Throwable thrown) {
            // Catching Throwable lets checked exceptions such as IOException pass out of a method
            // that has no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the compiler treats the throw as unchecked while the
        // original object is what gets thrown; the method never returns normally, which lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

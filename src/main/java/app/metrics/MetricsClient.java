/*
 * Wraps two HTTP calls made through PayloadHolder.send. requestToken posts a client-credentials
 * form and parses the reply into a CacheIndex. postRecord sends a JSON record to the record path,
 * authorized with that CacheIndex's token type and access token. A rejected request comes back as
 * false or null.
 */
package app.metrics;

import android.net.Uri;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.CacheIndex;
import app.net.PayloadHolder;
import app.scan.handler.HttpResponse;
import app.util.FileNames;

/** Thin API wrapper for record ingestion and credential lookup. */
public final class MetricsClient {

    public final PayloadHolder http;
    public final Uri baseUri;

    public boolean postRecord(CacheIndex credentials, JSONObject record, String deviceKey) {
        // The query parameters carry the client name, posting time, client and logging versions,
        // content type, and deviceKey as the custom key identifier.
        Uri.Builder builder = baseUri.buildUpon().appendEncodedPath("record");
        builder.appendQueryParameter("client", "DMSDK-Android");
        long now = System.currentTimeMillis();
        // A new formatter is made on each call with its zone forced to GMT, so the timestamp is
        // UTC with a literal Z whatever the device's zone.
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        builder.appendQueryParameter("postdatetime", utcFormat.format(now))
                .appendQueryParameter("clientversion", "3.7.3-RC268")
                .appendQueryParameter("clientloggingtype", "mobile-sdk/1.0.1")
                .appendQueryParameter("contenttype", "application/json; charset=utf-8")
                .appendQueryParameter("customkeyidentifier", deviceKey);
        Uri uri = builder.build();
        Map<String, String> headers = new LinkedHashMap<>();
        String body = record.toString();
        ByteBuffer payload = StandardCharsets.UTF_8.encode(body);
        // The header value is tokenType, one space, then accessToken.
        headers.put("Authorization", (String) credentials.tokenType + " " + (String) credentials.accessToken);
        headers.put("Content-Type", "text/plain");
        if (uri == null) {
            throw new IllegalArgumentException("URL cannot be null");
        }
        HttpRequest req = new HttpRequest(uri, "POST", headers, payload, 2);

        req.toString();
        HttpResponse rsp = PayloadHolder.send(req);
        rsp.toString();
        return HttpResponse.isSuccess(rsp.code);
    }

    public CacheIndex requestToken(String secret) {
        // The secret is inserted as-is, without form encoding, between the fixed client id and
        // scope fields.
        String form = FileNames.concat("grant_type=client_credentials&client_id=mobile-sdk-data&client_secret=", secret, "&scope=track");
        Map<String, String> headers = new LinkedHashMap<>();
        ByteBuffer payload = StandardCharsets.UTF_8.encode(form);
        if (baseUri == null) {
            throw new IllegalArgumentException("URL cannot be null");
        }
        HttpRequest req = new HttpRequest(baseUri, "POST", headers, payload, 1);
        req.toString();
        try {
            HttpResponse rsp = PayloadHolder.send(req);
            rsp.toString();
            // Null comes back for a non-success status, a null body, a body that fails
            // CacheIndex.parse, or a SecurityException from send.
            if (HttpResponse.isSuccess(rsp.code) && rsp.body != null) {
                try {
                    return CacheIndex.parse((String) rsp.body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (SecurityException e) {
        }
        return null;
    }

    public MetricsClient(String baseUrl, int i) {
        // Any mode other than 1 is normalized to 0. Both branches of the main constructor store
        // the same http and parsed URI, so mode does not change the result.
        this(new PayloadHolder(), baseUrl, i != 1 ? 0 : 1);
    }

    public MetricsClient(PayloadHolder http, String baseUrl, int mode) {
        if (mode != 1) {
            this.http = http;
            baseUri = Uri.parse(baseUrl);
        } else {
            this.http = http;
            baseUri = Uri.parse(baseUrl);
        }
    }
}

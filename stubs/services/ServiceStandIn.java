// Stand-in for the servers the camera knowledge base and the read metrics reach (not to be had):
// one local HTTPS server on 127.0.0.1:443. The code's fixed host names (kb-storage.example, the
// metrics' resolver.service.example and signin.service.example) lead here through the JVM's
// jdk.net.hosts.file (stubs/hosts, set in surefire's argLine). It serves what a test put under a
// path, keeps every request, and answers the sign-in path with a token as a plain sign-in stand-in.
// Its certificate is made by the JDK's keytool for those names and trusted through
// HttpsURLConnection's default socket factory. Binding port 443 needs root (as CI runs);
// a second test JVM on the machine waits for the port.
package services;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ServiceStandIn implements AutoCloseable {
    public static final String TOKEN_PATH = "/core/connect/token";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static File keyStoreFile;

    /** Path to body served on GET; anything else gets 404. */
    public final Map<String, String> files = new ConcurrentHashMap<>();
    /** Each request as {"METHOD path?query", body}, the sign-in's included. */
    public final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
    public final HttpsServer server;

    public ServiceStandIn() throws Exception {
        SSLContext ssl = sslContext();
        server = bind();
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(new String[] {exchange.getRequestMethod() + " " + (query != null ? path + "?" + query : path),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
            String body;
            int status = 200;
            if ("POST".equals(exchange.getRequestMethod())) {
                body = path.equals(TOKEN_PATH) ? "{\"token_type\":\"Bearer\",\"access_token\":\"standin-token\"}" : "{}";
            } else {
                body = files.get(path);
                if (body == null) {
                    status = 404;
                    body = "";
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /** The requests that start with prefix, e.g. "POST /core". */
    public List<String[]> requests(String prefix) {
        List<String[]> found = new ArrayList<>();
        synchronized (requests) {
            for (String[] request : requests) {
                if (request[0].startsWith(prefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Port 443 is one per machine: while another test JVM holds it, waits up to a minute. */
    private static HttpsServer bind() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private static synchronized SSLContext sslContext() throws Exception {
        if (keyStoreFile == null) {
            File file = File.createTempFile("standin", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=kb-storage.example",
                    "-ext", "SAN=dns:kb-storage.example,dns:resolver.service.example,dns:signin.service.example",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(PASSWORD),
                    "-keypass", new String(PASSWORD)).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            keyStoreFile = file;
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return ssl;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

package httpclient;

import java.net.URI;
import java.util.List;

/** OkHttp HttpUrl.Builder. */
public final class UrlBuilder {
    public String base;
    public List queryParts;

    /** Throws IllegalArgumentException when input is not an http or https URL. */
    public void parse(Url baseUrl, String input) {
        String scheme = URI.create(input).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("Expected URL scheme 'http' or 'https' but was '" + scheme + "'");
        }
        base = input;
    }

    public Url build() {
        return new Url(base, queryParts);
    }
}

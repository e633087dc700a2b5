/*
 * Keeps a base URL string with its query parts, percent-encodes substrings through canonicalize,
 * and hands its state to a UrlBuilder for editing.
 */
package httpclient;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** OkHttp HttpUrl: a parsed URL with its query parts. */
public final class Url {
    public final String base;
    public final List queryParts;

    public Url(String base, List queryParts) {
        this.base = base;
        this.queryParts = queryParts;
    }

    /** Percent-encodes the characters of encodeSet (and controls) in input[pos, limit). */
    public static String canonicalize(String input, int pos, int limit, String encodeSet, boolean alreadyEncoded,
            boolean strict, boolean plusIsSpace, boolean asciiOnly) {
        StringBuilder out = new StringBuilder();
        for (int i = pos; i < limit; i++) {
            char c = input.charAt(i);
            // A character is encoded when it is a control or DEL, is in encodeSet, is non-ASCII
            // under asciiOnly, or is a percent or plus sign that the input has not already
            // encoded.
            boolean encode = c < 0x20 || c == 0x7f || encodeSet.indexOf(c) >= 0 || (asciiOnly && c >= 0x80)
                    || (c == '%' && !alreadyEncoded) || (c == '+' && plusIsSpace && !alreadyEncoded);
            // URLEncoder gives each encoded character its UTF-8 percent form, e.g. '#' becomes
            // %23.
            out.append(encode ? URLEncoder.encode(String.valueOf(c), StandardCharsets.UTF_8) : String.valueOf(c));
        }
        return out.toString();
    }

    public UrlBuilder newBuilder() {
        UrlBuilder builder = new UrlBuilder();
        builder.base = base;
        // The builder gets the same query-part list, not a copy, so a change made through it also
        // shows in this Url.
        builder.queryParts = queryParts;
        return builder;
    }
}

/*
 * Splits a media type at ";" and then at the first "/". For example, "Text/HTML;
 * charset=\"utf-8\"" gives type text, subtype html and charset utf-8.
 */
package httpclient;

import java.util.Locale;

/** OkHttp MediaType: "type/subtype; charset=...". */
public final class ContentType {
    public final String type;
    public final String subtype;
    public final String charset;

    public ContentType(String type, String subtype, String charset) {
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    /** Throws IllegalArgumentException when the text is not a media type. */
    public static ContentType parse(String text) {
        String[] parts = text.split(";");
        int slash = parts[0].indexOf('/');
        // Rejects a slash that is missing, that comes first, or that ends the main part, as in
        // "text/" or "/html".
        if (slash <= 0 || slash == parts[0].trim().length() - 1) {
            throw new IllegalArgumentException("No subtype found for: \"" + text + '"');
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String p = parts[i].trim();
            if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                // Quotes are stripped and the charset keeps its case. When several charset
                // parameters appear, the last one wins.
                charset = p.substring(8).replace("\"", "");
            }
        }
        // Type and subtype are trimmed and lowercased, and any parameter other than charset is
        // dropped.
        return new ContentType(parts[0].substring(0, slash).trim().toLowerCase(Locale.US),
                parts[0].substring(slash + 1).trim().toLowerCase(Locale.US), charset);
    }

    @Override
    public String toString() {
        return type + "/" + subtype + (charset != null ? "; charset=" + charset : "");
    }
}

package app.scanner;

import barcode.model.Barcode;

import barcode.talbemex.ExtendedPayload;

public final class CacheKeyBuilder extends Barcode {
    // Builds a dot-separated key from the payload's prefix, type, version and content
    // (without its last character) followed by the signature.
    public String buildCacheKey() {
        final StringBuilder builder = new StringBuilder();

        final String signature = signature(false);

        final Barcode barcode = new ExtendedPayload(this.text).info;
        // Drops the last character, so empty content throws StringIndexOutOfBoundsException.
        final String content = barcode.data.substring(0, barcode.data.length() - 1);
        builder.append(barcode.source).append(".").append(barcode.type).append(".");

        int version = barcode.version();
        // A version of -1 makes append(null) write the text "null". For example, prefix "A", type
        // "B", version 2, content "xyz" and signature "s" give "A.B.2.xy.s".
        String versionStr = version != -1 ? Integer.toString(version) : null;
        builder.append(versionStr).append(".");
        builder.append(content).append(".").append(signature);

        return builder.toString();
    }

    public CacheKeyBuilder(String rawData) {
        super(rawData);
    }
}

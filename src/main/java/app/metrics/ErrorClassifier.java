/*
 * Maps an HTTP response to a small error code: 1 for 401, 6 for a 400 whose body reports a DSIN
 * decryption failure, 3 for other 400s, and 2 for everything else, including successes.
 */
package app.metrics;

import app.scan.handler.HttpResponse;

/** Classifies HTTP failures into ingestion-specific categories. */
public final class ErrorClassifier {

    public Object primary;

    public Object secondary;

    public Object tertiary;

    public static int classifyError(HttpResponse response) {
        String body = (String) response.body;

        switch (response.code) {
            case 401:
                return 1;

            case 400:
                // A 400 response must carry a non-null body, or contains throws.
                if (body.contains("Could not decrypt DSIN") == true) {
                    return 6;
                }
                return 3;

            default:
                return 2;
        }
    }
}

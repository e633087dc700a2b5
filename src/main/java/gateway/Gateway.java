/*
 * Turns a payload's text and this app's package name into a JSON object string with two fields,
 * for a caller to send.
 */
package gateway;

import android.content.Context;

import barcode.talbemex.Payload;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the resolve request for a payload, naming the app that asks. */
public final class Gateway {
    public final Context context;

    public Gateway(Context context) {
        this.context = context;
    }

    public final String request(Payload payload) {
        try {
            return new JSONObject()
                    .put("Payload", payload.info.text)
                    .put("App", context.getPackageName())
                    .toString();
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}

package app.metrics;

import org.json.JSONException;
import org.json.JSONObject;

/** Checks camera knowledge-base text. */
public final class KbParser {
    /** The KB as a JSONObject, or null when the text is not a JSON object (Logger.saveIfValid's test). */
    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}

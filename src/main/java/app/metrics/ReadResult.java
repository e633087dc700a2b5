package app.metrics;

import java.io.UnsupportedEncodingException;

import barcode.ImageSymbology;
import barcode.UndefinedSymbology;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReadResult {

    public final ScanResults metrics;
    public final String name;
    public final int centerDistance;
    public final Enum readerType;

    /**
     * readerType is the first ImageSymbology that includes type, else
     * UndefinedSymbology.Undefined.
     */
    public ReadResult(int type, String name, ScanResults metrics, int centerDistance) {

        this.name = name;
        Enum output = UndefinedSymbology.Undefined;
        ImageSymbology[] symbologies = ImageSymbology.values();

        for (int index = 0; index < symbologies.length; ++index) {
            ImageSymbology symbology = symbologies[index];
            if (symbology.includes(type)) {
                output = symbology;
                break;
            }
        }
        readerType = output;
        this.metrics = metrics;
        this.centerDistance = centerDistance;
    }


    /**
     * Returns null when any required JSON key is missing or has the wrong type.
     */
    public static ReadResult fromJson(JSONObject json) {
        String decoded;
        String text;
        ReadResult result;
        try {
            decoded = json.getString("code");
            int len = decoded.length();
            // Two hex digits per byte, e.g. "4142" gives 2 bytes, 0x41 and 0x42.
            byte[] data = new byte[len / 2];

            // the code is hex encoded
            for(int index = 0; index < len; index += 2) {
                data[index / 2] = (byte)((Character.digit(decoded.charAt(index), 16) << 4) + Character.digit(decoded.charAt(index + 1), 16));
            }

            try {
                // UTF-8 is supported on every Java platform, so the empty-text fallback is not
                // expected to run.
                text = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                text = "";
            }

            int type = json.getInt("type");
            ScanResults points = ScanResults.parsePoints(json);
            int centerDistance = json.getInt("centerdistance");
            result = new ReadResult(type, text, points, centerDistance);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}

/*
 * Builds an offer from a JSON response or from one locally supplied payoff. The JSON constructor
 * parses the text and rewrites the payload path when it is a plain code, then wraps it in a
 * Payload. It checks the required fields and builds one Payoff per element of the Payoffs array
 * against that Payload, and parse failures surface as OfferException. ProductDetails is parsed
 * last, and its failure is ignored.
 */
package payoff;

import barcode.talbemex.Payload;

import barcode.model.Barcode;

import app.util.CodeFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offer either parsed from a JSON response or built from a single
 * locally supplied payoff.
 */
public final class Offer {

    /**
     * Holds Payoff objects: the JSON constructor adds one per Payoffs element, and the local
     * constructor adds exactly one.
     */
    public final ArrayList payoffs = new ArrayList();

    /**
     * The scanned payload.
     */
    public final Payload source;

    /**
     * ID of the recognized code service.
     */
    public String serviceId;

    /**
     * The raw JSON response.
     */
    public String rawJson;

    /**
     * Parses an offer from a JSON response.
     */
    public Offer(Payload source, String rawjson) throws OfferException {
        // With null JSON nothing is parsed: payoffs stays empty, serviceId and rawJson stay null,
        // and only source is set.
        if (rawjson != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(rawjson);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new OfferException("Error parsing JSON");
            }
            String payloadPath = json.optString("PayloadPath", "");
            Barcode barcode = new Barcode(payloadPath);
            if (barcode.isValid() && !barcode.isImage() && !barcode.isAudio() && !barcode.isQrCode() && !barcode.isProductCode() && !barcode.isTextCode()) {
                // The last segment holds hex pairs; each pair minus 48 becomes a decimal number.
                String[] split = payloadPath.split("[.]");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    if (i != split.length - 1) {
                        sb.append(split[i]);
                        sb.append(".");
                    } else {
                        String last = split[split.length - 1];
                        StringBuilder digits = new StringBuilder();
                        // Example: the last segment "3132" gives hex 31 (49) and 32 (50), which
                        // minus 48 are 1 and 2, so "A.B.3132" becomes "A.B.12". The segment must
                        // hold an even count of hex digits, or substring or parseInt throws an
                        // unchecked exception that is not wrapped in OfferException.
                        for (int j = 0; j < last.length(); j += 2) {
                            digits.append(Integer.toString(Integer.parseInt(last.substring(j, j + 2), 16) - 48));
                        }
                        sb.append(digits.toString());
                    }
                }
                payloadPath = sb.toString();
            }
            Payload parsed = new Payload(payloadPath);
            String result = json.optString("Result", "");
            // The check below uses the raw PayloadPath, not the rewritten one, and optString turns
            // missing keys into empty strings.
            String rawPath = json.optString("PayloadPath", "");
            String serviceId = json.optString("ServiceId", "");
            if (CodeFormatter.isEmpty(serviceId)) {
                serviceId = "";
            }

            this.serviceId = serviceId;
            this.rawJson = rawjson;
            JSONArray payoffArray = json.optJSONArray("Payoffs");

            if (result.isEmpty() || payoffArray == null || rawPath.isEmpty() || payoffArray.length() == 0) {
                throw new OfferException("No json or payoffs");
            }

            int index = 0;
            while (index < payoffArray.length()) {
                try {
                    Object element = payoffArray.get(index);
                    // An element that is not a JSONObject fails the cast with a
                    // ClassCastException, which is not caught here.
                    payoffs.add(new Payoff(parsed, (JSONObject) element));
                    index++;
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new OfferException("Error getting payoff");
                }
            }

            // A missing or malformed ProductDetails object does not fail the offer.
            try {
                JSONObject productJson = json.getJSONObject("ProductDetails");
                new ProductDetails(productJson);
            } catch (JSONException ignored) {
                // ignore
            }
        }
        this.source = source;

    }

    /**
     * Builds an offer holding a single locally supplied payoff.
     */
    public Offer(Payload source, String title, String subtitle, String imageUrl, String content, String serviceId, boolean supportsSafari) {

        this.source = source;
        // A built offer's service id is never null, as a parsed one's is not.
        this.serviceId = serviceId != null ? serviceId : "";

        payoffs.add(new Payoff(title, subtitle, imageUrl, content));
    }
}

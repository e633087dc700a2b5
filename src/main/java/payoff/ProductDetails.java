/*
 * Keeps an untyped entries list whose contents depend on the constructor. It holds either a
 * one-element Plane array with a direct buffer, objects built from the product JSON's Quantities
 * array, or alternating key/value strings. The key/value methods work only on that last form,
 * where each even index holds a key and the next index its value.
 */
package payoff;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.camera.Plane;

import validation.Validator;

public final class ProductDetails {

    public final ArrayList entries;

    public ProductDetails(int capacity) {
        this.entries = new ArrayList();
        Plane[] planes = new Plane[1];
        Plane plane = new Plane();
        // allocateDirect throws IllegalArgumentException for a negative capacity.
        plane.buffer = ByteBuffer.allocateDirect(capacity);

        planes[0] = plane;
        this.entries.add(planes);
    }

    public ProductDetails(JSONObject json) {
        this.entries = new ArrayList();
        
        try {
            json.getBoolean("IsCertified");
        } catch (JSONException ignored) {
            // ignore
        }

        requireString("Brand", json);
        requireString("BrandOwner", json);
        requireString("ProductName", json);
        requireString("SubBrand", json);
        requireString("Description", json);
        requireString("Color", json);
        requireString("Flavor", json);
        requireString("Scent", json);
        requireString("Size", json);
        requireString("ImageUrl", json);

        // A missing Quantities array leaves entries empty, and a bad element is skipped rather
        // than failing the parse.
        try {
            JSONArray quantities = json.getJSONArray("Quantities");
            for (int i = 0; i < quantities.length(); i++) {
                androidx.activity.result.c_2 quantity = null;

                try {
                    quantity = new androidx.activity.result.c_2(this, quantities.getJSONObject(i));
                } catch (JSONException ignored) {
                    // ignore
                }

                if (quantity != null) {
                    this.entries.add(quantity);
                }
            }
        } catch (JSONException ignored) {
            // ignore
        }
    }

    public ProductDetails() {
        this.entries = new ArrayList(20);
    }

    /**
     * Reads the key as a string, ignoring a missing or non-string value.
     */
    public static void requireString(String key, JSONObject json) {
        try {
            json.getString(key);
        } catch (JSONException unused) {
        }
    }

    public void addEntry(String key, String value) {
        ArrayList list = this.entries;
        list.add(key);
        // The value is trimmed, so a null value throws NullPointerException; the key is stored as
        // given.
        list.add(value.trim());
    }

    /**
     * Removes every key/value pair whose key matches, ignoring case.
     */
    public void removeEntry(String key) {
        int index = 0;
        while (true) {
            ArrayList list = this.entries;
            if (index >= list.size()) {
                break;
            }
            // The cast assumes the key/value layout, so any non-String entry at an even index
            // throws ClassCastException.
            if (key.equalsIgnoreCase((String)list.get(index))) {
                list.remove(index);
                list.remove(index);
                // Stepping back two cancels the advance below, so the pair shifted into this index
                // is checked too. Example: [a,1,B,2,A,3] with key "A" removes a,1, rechecks index
                // 0 (B), moves to 2, removes A,3 and ends with [B,2].
                index -= 2;
            }
            index += 2;
        }
    }

    /**
     * Replaces all entries for the key with the given value
     *
     * @param key the key name
     * @param value the value of the key
     */
    public void replaceEntry(String key, String value) {
        // Validation comes first, so the list changes only after both validators return.
        Validator.validateName(key);
        Validator.validateValue(value, key);

        this.removeEntry(key);
        this.addEntry(key, value);
    }
}

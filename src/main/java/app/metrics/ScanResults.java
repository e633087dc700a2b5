/*
 * Holds a list that is filled either with four corner Points or with NamedValue entries, and the
 * two uses must not be mixed, since setValue and formatValues cast every item to NamedValue.
 * parsePoints builds the point form from JSON, while addEntry, setValue and formatValues work on
 * the named-value form.
 */
package app.metrics;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** List of corner points or of named values. */
public final class ScanResults {

    public final ArrayList items;

    /**
     * Both modes create the same empty list.
     */
    public ScanResults(int mode) {
        if (mode != 1) {
            items = new ArrayList();
        } else {
            items = new ArrayList();
        }
    }

    public ScanResults(int x0, int y0, int x1, int y1, int x2, int y2, int x3, int y3) {
        items = new ArrayList();
        items.add(new Point(x0, y0));
        items.add(new Point(x1, y1));
        // The last two points are stored in swapped order.
        items.add(new Point(x3, y3));
        items.add(new Point(x2, y2));
    }

    public static ScanResults parsePoints(JSONObject data) {
        try {
            int[] coords = new int[8];
            JSONArray pointsArray = data.getJSONArray("points");
            // Expects points as an array of at least four [x, y] pairs. For
            // [[0,0],[10,0],[10,5],[0,5]] the list becomes (0,0), (10,0), (0,5), (10,5). A missing
            // or short array raises JSONException and gives null.
            int i = 0;
            while (i < 4) {
                JSONArray pair = pointsArray.getJSONArray(i);
                coords[i * 2] = pair.getInt(0);
                coords[(i * 2) + 1] = pair.getInt(1);
                i++;
            }
            return new ScanResults(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5], coords[6], coords[7]);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int addEntry(String label) {
        synchronized (items) {
            // New entries start at value 0, and the returned index is the one setValue takes.
            int index = items.size();
            NamedValue entry = new NamedValue();
            entry.name = label;
            items.add(index, entry);
            return index;
        }
    }

    public void setValue(int index, float value) {
        NamedValue entry = (NamedValue) items.get(index);
        if (entry != null) {
            entry.value = value;
        }
    }

    public String formatValues() {
        StringBuilder output = new StringBuilder();
        synchronized (items) {
            for (NamedValue item : (ArrayList<NamedValue>) items) {
                if (output.length() != 0) {
                    output.append(",");
                }
                // Values are joined with commas at two decimals in US format, so 1.5 and 2 give
                // 1.50,2.00.
                output.append(String.format(Locale.US, "%.2f", item.value));
            }
        }
        return output.toString();
    }
}

/*
 * Keeps named scan counters in a string-to-integer map, persists them with Java serialization to a
 * private app file, and renders them as JSON. Code that processes scan results bumps counters
 * through countOf and counts, then calls save; toDbJson and toSummaryJson read the same map.
 * Whichever of save or toSummaryJson first finds the device id null creates it, and only save
 * writes it out.
 */
package app.metrics;

import android.content.Context;

import com.talbemex.dms.internal.SdkInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.FileNames;
import barcode.AudioSymbology;
import barcode.ImageSymbology;
import barcode.Symbology;

/** Scan counters, persisted to a file in the app's data directory. */
public final class AppMetrics {

    /**
     * The overload chosen sets fromBarcodeType: arguments cast to Symbology get true, while EAN13,
     * DataBar_Expanded and ITF_Variable, passed with their ImageSymbology type, get false. Each
     * label thus has exactly one true entry, so toDbJson writes it once even when two symbologies
     * share it.
     */
    public static final List<TypeLabel> knownTypes = Arrays.asList(
            new TypeLabel((Symbology) ImageSymbology.Image_1D_UPCA, "upc_ean"),
            new TypeLabel(ImageSymbology.Image_1D_EAN13, "upc_ean"),
            new TypeLabel((Symbology) ImageSymbology.Image_1D_UPCE, "upc-e"),
            new TypeLabel((Symbology) ImageSymbology.Image_1D_EAN8, "ean-8"),
            new TypeLabel((Symbology) ImageSymbology.Image_1D_Code39, "code39"),
            new TypeLabel((Symbology) ImageSymbology.Image_1D_Code128, "code128"),
            new TypeLabel((Symbology) ImageSymbology.Image_1D_DataBar, "databar"),
            new TypeLabel(ImageSymbology.Image_1D_DataBar_Expanded, "databar"),
            new TypeLabel((Symbology) ImageSymbology.Image_QRCode, "qrCode"),
            new TypeLabel((Symbology) ImageSymbology.Image_PDF417, "pdf417"),
            new TypeLabel((Symbology) ImageSymbology.Image_1D_ITF_GTIN_14, "itf"),
            new TypeLabel(ImageSymbology.Image_1D_ITF_Variable, "itf"),
            new TypeLabel(AudioSymbology.Audio_Talbemex, "audio")
    );

    public String storagePath;

    /**
     * Maps a counter name to its count, and absent keys read as zero through countOf. Keys are
     * totals such as CountTotalBC, labels from knownTypes, or DB.-prefixed watermark keys.
     */
    public HashMap<String, Integer> counts;

    public UUID deviceId;

    public long sessionStart;

    /**
     * Keys prefixed "DB." go into talbemexBarcode with the prefix dropped, so DB.F.12 with a count
     * of 4 becomes {type: F.12, count: 4}. Labels with a zero count are omitted.
     */
    public JSONObject toDbJson() {
        JSONObject data = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            for (String k : counts.keySet()) {
                if (k.startsWith("DB.")) {
                    JSONObject item = new JSONObject();
                    item.put("type", k.substring(3));
                    item.put("count", counts.get(k));
                    array.put(item);
                }
            }
            if (array.length() != 0) {
                data.put("talbemexBarcode", array);
            }
            // Entries with fromBarcodeType false are skipped, so a shared label such as upc_ean is
            // looked up and written only once.
            for (TypeLabel entry : knownTypes) {
                if (entry.fromBarcodeType == true) {
                    String key = entry.label;
                    int count = countOf(key);
                    if (count != 0) {
                        data.put(key, count);
                    }
                }
            }
            data.toString();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return data;
    }

    public void save() {
        // The path is resolved lazily on the first save.
        if (storagePath == null || storagePath.isEmpty()) {
            initStoragePath();
        }

        // The file layout is sessionStart as a long, then the counts map, then the UUID, and
        // anything reading it back must use the same order. An IOException is only printed, so the
        // file may be left partial.
        try (FileOutputStream fos = new FileOutputStream(storagePath);
             ObjectOutputStream out = new ObjectOutputStream(fos)) {
            out.writeLong(sessionStart);
            out.writeObject(counts);
            // Generating the id here when it is missing means every saved file has one, and it
            // stays fixed after that.
            if (deviceId == null) {
                deviceId = UUID.randomUUID();
            }
            out.writeObject(deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the context held by SdkInitProvider. If that lookup or getDir throws, dataDir stays
     * empty and the path is built from the bare file name.
     */
    public void initStoragePath() {
        String dataDir = "";
        try {
            Context ctx = SdkInitProvider.instance.context;
            File dir = ctx.getDir("Data", Context.MODE_PRIVATE);
            dataDir = dir.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        storagePath = FileNames.concat(dataDir, "/AppMetrics");
    }

    /**
     * Missing keys count as zero, so callers can increment a key without inserting it first.
     */
    public int countOf(String key) {
        Integer value = counts.get(key);
        return value != null ? value : 0;
    }

    public JSONObject toSummaryJson() {
        JSONObject data = new JSONObject();

        try {
            // An id created here is only kept in memory until the next save writes it to the file.
            if (deviceId == null) {
                deviceId = UUID.randomUUID();
            }
            data.put("deviceId", deviceId.toString());
            data.put("talbemexBarcodeScans", countOf("CountTotalWM"));
            data.put("traditionalBarcodeScans", countOf("CountTotalBC"));
            data.put("audioWatermarkScans", countOf("CountTotalAudio"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return data;
    }
}

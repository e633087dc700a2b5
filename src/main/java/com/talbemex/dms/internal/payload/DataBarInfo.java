/*
 * Converts between GS1 element strings and lists of AI, description and value entries through a
 * native library. Parsing goes from a native string to JSON to DataBarInfo objects, while
 * assembling passes the list back to native code with or without parentheses. Both native calls
 * run under one shared lock, and the library load and nativeInit run once when the class is
 * loaded.
 */
package com.talbemex.dms.internal.payload;

import barcode.talbemex.ExtendedPayload;

import barcode.model.Barcode;

import com.talbemex.dms.internal.SdkInitProvider;

import java.util.ArrayList;
import java.util.List;

import app.metrics.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used for accessing Data Bar AI and value pairs from barcodes.
 */
public class DataBarInfo {
    private final static String TAG = DataBarInfo.class.getName();

    static {
        // Reads SdkInitProvider.instance.context, so that instance must exist before this class is
        // first used.
        Logger.getInstance().loadLibrary(SdkInitProvider.instance.context, "ImageWatermark");
        nativeInit();
    }

    /**
     * Serialises the native parse and assemble calls across threads.
     */
    private final static Object lock = new Object();

    public String AI;
    public String Description;
    public String Value;

    /**
     * Private; in this class only parseJson builds instances.
     */
    private DataBarInfo(String AI, String Description, String Value) {
        this.AI = AI;
        this.Description = Description;
        this.Value = Value;
    }

    private static native void nativeInit();

    private static native String assembleGs1String(List<DataBarInfo> dataBarInfoList, boolean withParenthesis);

    public String getAI() {
        return AI;
    }

    public String getAIDescription() {
        return Description;
    }

    public String getValue() {
        return Value;
    }

    private static native String parseGs1String(String gs1);

    /**
     * Returns null when AI_List is empty or any JSON error occurs, such as an entry missing AI,
     * Description or Value, so a partly read list is never returned.
     */
    private static List<DataBarInfo> parseJson(String json) {
        List<DataBarInfo> dataBarVector = null;
        try {

            JSONObject input = new JSONObject(json);
            JSONArray array = input.getJSONArray("AI_List");
            if (array.length() > 0) {
                dataBarVector = new ArrayList<>();
                for(int j = 0; j < array.length(); j++){
                    JSONObject entry = array.getJSONObject(j);

                    String ai = entry.getString("AI");
                    String description = entry.getString("Description");
                    String value = entry.getString("Value");

                    DataBarInfo dataBarInfo = new DataBarInfo(ai, description, value);
                    dataBarVector.add(dataBarInfo);
                }
            }
        } catch (JSONException e) {
            dataBarVector = null;
        }
        return dataBarVector;
    }

    /**
     * An empty list gives an empty string; one entry with AI 01, Value 123 and Description X gives
     * "DataBarInfo ( (AI: 01 Value: 123 Description: X)  )".
     */
    private static String describe(List<DataBarInfo> dataBarInfoList) {
        StringBuilder result = new StringBuilder();
        int dbCount = dataBarInfoList.size();

        if (dbCount > 0) {
            result.append("DataBarInfo ( ");
            for( DataBarInfo dataBarInfo : dataBarInfoList) {
                result.append("(");
                result.append("AI: " + dataBarInfo.AI + " Value: "+ dataBarInfo.Value + " Description: " + dataBarInfo.Description);
                result.append(")");
                result.append(" ");
            }
            result.append(" )");
        }
        return result.toString();
    }

    /**
     * Only DataBar types and Code 128 data starting with the group separator character are parsed;
     * the separator is stripped first, and every other type returns null.
     */
    public static List<DataBarInfo> getDataBarInfoForBarcode(String rawValue) {
        List<DataBarInfo> dataBarInfoList = null;

        Barcode barcode = new ExtendedPayload(rawValue).info;

        if (barcode.type.contains("DATABAR")) {
            dataBarInfoList = getDataBarInfoForGs1String(barcode.data);
        } else if (barcode.type.contains("CODE128") && barcode.data.startsWith("\u001D")) {
            dataBarInfoList = getDataBarInfoForGs1String(barcode.data.substring(1));
        }
        return dataBarInfoList;
    }

    public static List<DataBarInfo> getDataBarInfoForGs1String(String gs1String) {
        synchronized (lock) {
            List<DataBarInfo> dataBarInfoList = null;
            // A null native result gives a null list without touching the JSON parser.
            String jsonString = parseGs1String(gs1String);
            if (jsonString != null) {
                dataBarInfoList = parseJson(jsonString);
            }
            return dataBarInfoList;
        }
    }

    public static String getGs1StringForDataBarInfo(List<DataBarInfo> dataBarInfoList, boolean withParenthesis) {
        synchronized (lock) {
            // Any list that is not an ArrayList is copied into one before it goes to native code.
            List<DataBarInfo> adjustedList = (dataBarInfoList instanceof ArrayList) ? dataBarInfoList : new ArrayList<>(dataBarInfoList);
            return assembleGs1String(adjustedList, withParenthesis);
        }
    }


    public static String getUnformattedList(List<DataBarInfo> dataBarInfoList  ){
        // A null from native code becomes an empty string, here and in getFormatted.
        String gs1String = getGs1StringForDataBarInfo(dataBarInfoList, false);
        return gs1String != null ? gs1String : "";
    }

    public static String getFormatted(List<DataBarInfo> dataBarInfoList  ){
        String gs1String = getGs1StringForDataBarInfo(dataBarInfoList, true);
        return gs1String != null ? gs1String : "";
    }

    public static String getDescriptions(List<DataBarInfo> dataBarInfoList  ){
        return describe(dataBarInfoList);
    }


}

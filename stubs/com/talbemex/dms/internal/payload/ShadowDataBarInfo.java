package com.talbemex.dms.internal.payload;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for DataBarInfo's natives in libImageWatermark (not to be had). The GS1 work is done
 * for real: an element string, with "(AI)" parentheses or with GS separators after variable-length
 * fields, is parsed into {"AI_List":[{AI, Description, Value}]}, and assembled back either way.
 */
@Implements(className = "com.talbemex.dms.internal.payload.DataBarInfo")
public class ShadowDataBarInfo {

    private static final String GS = "\u001D";

    @Implementation
    protected static void nativeInit() {
    }

    /** AI length from its first two digits (GS1 General Specifications), or -1 if none. */
    static int aiLength(String two) {
        int n = Integer.parseInt(two);
        if (n <= 4 || n >= 10 && n <= 17 || n >= 20 && n <= 22 || n == 30 || n == 37 || n >= 90) return 2;
        if (n >= 23 && n <= 25 || n >= 40 && n <= 43) return 3;
        if (n >= 31 && n <= 36 || n == 39 || n >= 70 && n <= 72 || n >= 80 && n <= 82) return 4;
        return -1;
    }

    /** Predefined data length by the AI's first two digits, or 0 for variable length. */
    static int fixedLength(String ai) {
        int n = Integer.parseInt(ai.substring(0, 2));
        if (n == 0) return 18;
        if (n <= 3) return 14;
        if (n == 4) return 16;
        if (n >= 11 && n <= 17) return 6;
        if (n == 20) return 2;
        if (n >= 31 && n <= 36) return 6;
        if (n == 41) return 13;
        return 0;
    }

    static String title(String ai) {
        switch (ai.length() == 4 && ai.startsWith("3") ? ai.substring(0, 3) : ai) {
            case "00": return "SSCC";
            case "01": return "GTIN";
            case "02": return "CONTENT";
            case "10": return "BATCH/LOT";
            case "11": return "PROD DATE";
            case "13": return "PACK DATE";
            case "15": return "BEST BEFORE or BEST BY";
            case "17": return "USE BY OR EXPIRY";
            case "21": return "SERIAL";
            case "37": return "COUNT";
            case "310": return "NET WEIGHT (kg)";
            case "392": return "PRICE";
            case "8004": return "GIAI";
            default: return ai.startsWith("9") ? "INTERNAL" : "AI " + ai;
        }
    }

    @Implementation
    protected static String parseGs1String(String gs1) {
        JSONArray list = new JSONArray();
        try {
            if (gs1.startsWith("(")) {
                Matcher m = Pattern.compile("\\((\\d{2,4})\\)([^(]*)").matcher(gs1);
                int end = 0;
                while (m.find() && m.start() == end) {
                    list.put(entry(m.group(1), m.group(2)));
                    end = m.end();
                }
                if (end != gs1.length()) return null;
            } else {
                String s = gs1.startsWith(GS) ? gs1.substring(1) : gs1;
                int i = 0;
                while (i < s.length()) {
                    if (i + 2 > s.length() || !s.substring(i, i + 2).matches("\\d\\d")) return null;
                    int aiLen = aiLength(s.substring(i, i + 2));
                    if (aiLen < 0 || i + aiLen > s.length()) return null;
                    String ai = s.substring(i, i + aiLen);
                    i += aiLen;
                    int fixed = fixedLength(ai);
                    int end;
                    if (fixed > 0) {
                        end = i + fixed;
                        if (end > s.length()) return null;
                    } else {
                        end = s.indexOf(GS, i);
                        if (end < 0) end = s.length();
                    }
                    list.put(entry(ai, s.substring(i, end)));
                    i = end < s.length() && s.startsWith(GS, end) ? end + 1 : end;
                }
            }
            return new JSONObject().put("AI_List", list).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject entry(String ai, String value) throws JSONException {
        return new JSONObject().put("AI", ai).put("Description", title(ai)).put("Value", value);
    }

    @Implementation
    protected static String assembleGs1String(List<DataBarInfo> list, boolean withParenthesis) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            DataBarInfo info = list.get(i);
            if (withParenthesis) {
                sb.append('(').append(info.AI).append(')').append(info.Value);
            } else {
                sb.append(info.AI).append(info.Value);
                if (fixedLength(info.AI) == 0 && i < list.size() - 1) sb.append(GS);
            }
        }
        return sb.toString();
    }
}

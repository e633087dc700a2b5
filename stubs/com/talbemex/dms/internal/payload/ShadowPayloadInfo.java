package com.talbemex.dms.internal.payload;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for PayloadInfo's natives in libImageWatermark (not to be had). The watermark payload
 * decoder has no equivalent: it answers only what a test put in decoded under the fingerprint
 * ("version.data"), else nothing (null); the UPC-E to GTIN-14 expansion is done for real.
 */
@Implements(className = "com.talbemex.dms.internal.payload.PayloadInfo")
public class ShadowPayloadInfo {
    public static final java.util.Map<String, String> decoded = new java.util.HashMap<>();

    @Implementation
    protected static String getPayloadInfo(String fingerPrint) {
        return decoded.get(fingerPrint);
    }

    /** An 8-digit UPC-E (number system, six digits, check) as "00" + its UPC-A; else null. */
    @Implementation
    protected static String upceToGtin14(String upce) {
        if (upce == null || !upce.matches("[01]\\d{7}")) return null;
        String d = upce.substring(1, 7);
        char last = d.charAt(5);
        String body;
        if (last <= '2') {
            body = d.substring(0, 2) + last + "0000" + d.substring(2, 5);
        } else if (last == '3') {
            body = d.substring(0, 3) + "00000" + d.substring(3, 5);
        } else if (last == '4') {
            body = d.substring(0, 4) + "00000" + d.charAt(4);
        } else {
            body = d.substring(0, 5) + "0000" + last;
        }
        return "00" + upce.charAt(0) + body + upce.charAt(7);
    }
}

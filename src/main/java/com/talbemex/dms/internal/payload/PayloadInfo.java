/*
 * Decodes a KE/WOM1 payload string through native code into product identifiers. fromPayload
 * parses the string with Barcode, sends its version and data to the native getPayloadInfo and
 * reads the returned JSON, whose has_* flags say which nested objects are present. The kept values
 * land in final public fields of a new instance. PayloadInfoResolver calls fromPayload and maps
 * dataCarrier to a symbology.
 */
package com.talbemex.dms.internal.payload;

import com.talbemex.dms.internal.SdkInitProvider;

import barcode.model.Barcode;

import app.metrics.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PayloadInfo {
    /**
     * Values of compatible.data_carrier; PayloadInfoResolver maps the first four to UPC-A, UPC-E,
     * EAN-8 and EAN-13, and 4 to a GS1 list.
     */
    final static public int dataCarrierUPCA = 0;
    final static public int dataCarrierUPCE = 1;
    final static public int dataCarrierEAN8 = 2;
    final static public int dataCarrierEAN13 = 3;
    final static public int dataCarrierOther = 4;

    final public String upce;
    final public String gtin14;
    final public String extraData;
    final public String gs1;
    /**
     * Stays -1 when the JSON has no compatible block.
     */
    final public int dataCarrier;
    final public String compatibleValue;

    static {
        Logger.getInstance().loadLibrary(SdkInitProvider.instance.context, "ImageWatermark");
    }

    private native static String getPayloadInfo(String fingerPrint);

    private native static String upceToGtin14(String upce);

    public PayloadInfo(String upce_, String gtin14_, String serialNumber_, String companyPrefix_, String itemReference_,
                        String indicatorDigit_, int filterValue_, String extraData_, String gs1_, int dataCarrier_,
                        String compatibleValue_) {
        upce = upce_;
        gtin14 = gtin14_;
        extraData = extraData_;
        gs1 = gs1_;
        dataCarrier = dataCarrier_;
        compatibleValue = compatibleValue_;
    }

    /**
     * Native conversion used by PayloadResolver.getGtin14 for UPC-E barcodes.
     */
    public static String convertUpceToGtin14(String upce) {
        return upceToGtin14(upce);
    }

    public static PayloadInfo fromPayload(String payload) {
        PayloadInfo payloadInfo = null;
        // The payload text is parsed by Barcode, whose type, subtype, version and data are read
        // below.
        Barcode barcode = new Barcode(payload);
        // Any payload that Barcode classifies as excluded, UPC/EAN, GS1, PDF417 or Code 128 is
        // refused before its type and subtype are checked, and null is returned.
        boolean supportedType = (!barcode.isExcludedFormat() && !barcode.isUpcEan() && !barcode.isGs1Format() && !barcode.isPdf417() && !barcode.isCode128());
        if (supportedType && barcode.type.equals("KE") && barcode.subtype.equals("WOM1")) {
            // The native lookup gets version and data joined by a dot.
            String fingerPrint = barcode.version + "." + barcode.data;
            String payloadInfoJSON = getPayloadInfo(fingerPrint);
            if (payloadInfoJSON != null) {
                try {
                    String upce = null, gtin14 = null, serialNumber = null, companyPrefix = null, itemReference = null, indicatorDigit = null, extraData = null, gs1 = null;
                    int filterValue = -1, dataCarrier = -1;
                    // A JSONException, e.g. from a missing key or a nested object that is absent
                    // while its flag is 1, leaves payloadInfo null, so the whole payload is
                    // rejected.
                    JSONObject input = new JSONObject(payloadInfoJSON);
                    String upce_ = input.getString("upce");
                    // Empty strings from the JSON are stored as null, so an absent UPC-E, GTIN-14
                    // or GS1 string reads as null.
                    upce = upce_.isEmpty() ? null : upce_;
                    String gtin14_ = input.getString("gtin14");
                    gtin14 = gtin14_.isEmpty() ? null : gtin14_;
                    String gs1_ = input.getString("gs1");
                    gs1 = gs1_.isEmpty() ? null : gs1_;
                    // Each has_* field counts only when it equals 1; any other value skips its
                    // nested object.
                    int hasExtraData = input.getInt("has_extra_data");
                    if (hasExtraData == 1) {
                        String extraData_;
                        JSONObject jsonSpid = input.getJSONObject("spid");
                        extraData_ = jsonSpid.getString("extra_data");
                        String extraDataType = jsonSpid.getString("extra_data_type");
                        extraData = extraData_;
                    }
                    int hasSgtin = input.getInt("has_sgtin");
                    if (hasSgtin == 1) {
                        JSONObject jsonSgtin = input.getJSONObject("sgtin");
                        serialNumber = jsonSgtin.getString("serial_number");
                        companyPrefix = jsonSgtin.getString("company_prefix");
                        itemReference = jsonSgtin.getString("item_reference");
                        indicatorDigit = jsonSgtin.getString("indicator_digit");
                        filterValue = jsonSgtin.getInt("filter_value");
                    }
                    int hasExpandedFresh = input.getInt("has_expanded_fresh");
                    if (hasExpandedFresh == 1) {
                        JSONObject jsonExpandedFresh = input.getJSONObject("expanded_fresh");
                        String sell_by = jsonExpandedFresh.getString("sell_by");
                        String count = jsonExpandedFresh.getString("count");
                        String weight_in_lb_range_1 = jsonExpandedFresh.getString("weight_in_lb_range_1");
                        String weight_in_lb_range_2 = jsonExpandedFresh.getString("weight_in_lb_range_2");
                        String weight_in_kg_range_1 = jsonExpandedFresh.getString("weight_in_kg_range_1");
                        String weight_in_kg_range_2 = jsonExpandedFresh.getString("weight_in_kg_range_2");
                        String price = jsonExpandedFresh.getString("price");
                    }
                    int hasCompatible = input.getInt("has_compatible");
                    String compatibleValue = null;
                    if (hasCompatible == 1) {
                        JSONObject jsonCompatible = input.getJSONObject("compatible");
                        // data_carrier is read only here; without this block it stays -1 and the
                        // resolver yields no SymbolData.
                        dataCarrier = jsonCompatible.getInt("data_carrier");
                        compatibleValue = jsonCompatible.getString("compatible_value");
                    }
                    payloadInfo = new PayloadInfo(upce, gtin14, serialNumber, companyPrefix, itemReference,
                            indicatorDigit, filterValue, extraData, gs1, dataCarrier, compatibleValue);
                } catch (JSONException exception) {
                }
            }
        }
        return payloadInfo;
    }

}

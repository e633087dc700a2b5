package com.talbemex.dms.internal.payload;

import barcode.talbemex.Symbology;
import barcode.talbemex.SymbolData;

import app.util.CodeFormatter;
import barcode.model.Barcode;

import java.math.BigInteger;
import java.util.List;

/**
 * PayloadResolver gets internal reference and/or EAN-8, UPC-E, GS1 data fields, and /or GTIN-14/UPC-A (as appropriate) for a barcode.
 */
public class PayloadResolver {

    /**
     * Resolves a barcode into symbol data and GS1 fields. dataBarInfos is filled lazily and then
     * reused.
     */
    public final Barcode barcode;
    public List<DataBarInfo> dataBarInfos;

    public PayloadResolver(Barcode barcode) {
        this.barcode = barcode;
    }

    /**
     * Invalid barcodes and types not listed below return null. CODE128 becomes a GS1 list when it
     * parses as GS1, and otherwise stays unstructured raw data.
     */
    public SymbolData getResult() {
        if (barcode.isInvalid()) {
            return null;
        }
        Symbology type = Symbology.Unstructured_Data;
        String data = null;
        switch (barcode.type) {
            case "PDF417":
            case "QRCODE":
            case "ITF":
            case "CODE39":
                data = barcode.data;
                break;
            case "ITF_GTIN14":
                data = barcode.data;
                type = Symbology.GTIN_14;
                break;
            case "DATABAR_OMNIDIRECTIONAL":
            case "DATABAR_EXPANDED":
                data = barcode.data;
                type = Symbology.GS1_List;
                break;
            case "AFRE":
                data = barcode.data;
                type = Symbology.AudioID;
                break;
            case "EAN8":
                data = barcode.data;
                type = Symbology.EAN_8;
                break;
            case "UPCA":
                data = barcode.data;
                type = Symbology.UPC_A;
                break;
            case "UPCE":
                data = barcode.data;
                type = Symbology.UPC_E;
                break;
            case "EAN13":
                data = barcode.data;
                type = Symbology.EAN_13;
                break;
            case "CODE128":
                data = getGs1Data();
                if (data != null) {
                    type = Symbology.GS1_List;
                } else  {
                    data = barcode.data;
                    type = Symbology.Unstructured_Data;
                }
                break;
        }

        return (data != null) ? new SymbolData(type, data) : null;
    }


    /**
     * Returns the value for an Application Identifier.
     *
     * @param applicationIdentifier identifier for data
     * @return the value associated with the identifier. Null if the identifier is not found in the Barcode
     */
    public String getValueForAI(String applicationIdentifier) {
        String value = null;
        // hasDataBarInfo has to run first because it fills dataBarInfos. When an AI repeats, the
        // first match wins.
        if (!barcode.isInvalid() && hasDataBarInfo()) {
            if (dataBarInfos != null) {
                for (DataBarInfo dataBarInfo : dataBarInfos) {
                    if (dataBarInfo.getAI().equals(applicationIdentifier)) {
                        value = dataBarInfo.getValue();
                        break;
                    }
                }
            }
        }
        return value;
    }

    public boolean hasDataBarInfo() {
        // A null result is not cached, so a barcode without DataBar data runs the native parse
        // again on every call.
        if (dataBarInfos == null) {
            dataBarInfos = DataBarInfo.getDataBarInfoForBarcode(barcode.text);
        }
        return dataBarInfos != null;
    }

    /**
     * Returns EAN-8 code when applicable.
     *
     * @return EAN-8 code string or null if none found.
     */
    public String getEan8() {
        if (barcode.isInvalid()) {
            return null;
        }
        String result = null;
        if (barcode.isUpcEan() && barcode.type.contains("EAN8")) {
            result = CodeFormatter.padLeft(barcode.getNumeric(), 8);
        } else if (barcode.isItf14()) {
            String numeric = barcode.getNumeric();
            // ITF-14 counts as EAN-8 only when its 14 digits start with six zeros; those go.
            if (numeric.length() == 14 && numeric.startsWith("000000")) {
                result = CodeFormatter.padLeft(numeric.substring(6), 8);
            }
        }
        return result;
    }

    public String getInternalRef() {
        return getValueForAI("91");
    }

    public final String getSerialNumber() {
        String serialNumber = null;
        // A hex serial number is converted to decimal and left-padded to 17 digits
        String hex = barcode.getHex(8);
        if (hex != null) {
            // The hex value is read as base 16 and written in decimal. Example: "FF" gives "255",
            // padded on the left to 17 characters. Values longer than 17 digits give null.
            BigInteger bigInteger  = new BigInteger(hex, 16);
            String serial =  bigInteger.toString();
            if (serial.length() <= 17)
                serialNumber = CodeFormatter.padLeft(serial, 17);
        } else {
            // Without a hex value, the serial number comes from AI 8004 instead.
            serialNumber =  getValueForAI("8004");
        }
        return serialNumber;
    }


    /**
     * Returns GS1-128 or GS1 Databar code when applicable.
     *
     * @return GS1-128 or GS1 Databar code string or null if none found.
     */
    public String getGs1Data() {
        if (barcode.isInvalid()) {
            return null;
        }
        // Without DataBar data, a GTIN-14 is wrapped as AI 01 and parsed, so UPC, EAN and ITF
        // codes also give a GS1 string. Example: GTIN "00012345678905" becomes "0100012345678905".
        if (!hasDataBarInfo()) {
            if (dataBarInfos == null) {
                String gtin14 = getGtin14();
                if (gtin14 != null && gtin14.length() != 0) {
                    dataBarInfos = DataBarInfo.getDataBarInfoForGs1String("01" + gtin14);
                }
            }
            if (dataBarInfos == null) {
                return null;
            }
        }
        return DataBarInfo.getGs1StringForDataBarInfo(dataBarInfos, false);
    }

    /**
     * Returns the GTIN14 code or UPC-A code when applicable.  GTIN-14 data fields can be encoded in
     * UPC-A, UPC-E, ITF, and DataBarOmnidirectional barcodes.
     *
     * @return GTIN14 code or UPC-A code string or null if none found.
     */
    public String getGtin14() {
        if (barcode.isInvalid()) {
            return null;
        }
        String result = null;
        String numeric = barcode.getNumeric();
        // Branch order decides the result. UPC-A or EAN-13 with a leading 0 comes first, then
        // ITF-14 starting "00", then any EAN-13, EAN-8 or ITF-14 starting "0". UPC-E goes through
        // native conversion, other ITF-14 is padded, and everything else falls back to AI 01.
        if (barcode.isUpcEan() && (barcode.type.contains("UPCA") ||
                barcode.type.contains("EAN13") && numeric.startsWith("0"))) {
            result = CodeFormatter.padLeft(barcode.getNumeric(), 14);
        } else if (barcode.isItf14() && numeric.length() == 14 && numeric.startsWith("00")) {
            result = CodeFormatter.padLeft(barcode.getNumeric(), 14);
        } else if (barcode.isUpcEan() && (barcode.type.contains("EAN13") || barcode.type.contains("EAN8")) ||
                barcode.isItf14() && (numeric = barcode.getNumeric()).length() == 14 && numeric.startsWith("0")) {
            result = CodeFormatter.padLeft(barcode.getNumeric(), 14);
        } else if (barcode.isUpcEan() && barcode.type.contains("UPCE")) {
            result = PayloadInfo.convertUpceToGtin14(barcode.getNumeric());
        } else if(barcode.isItf14()) {
            result = CodeFormatter.padLeft(barcode.getNumeric(), 14);
        } else {
            if(hasDataBarInfo()) {
                result = getValueForAI("01");
            }
        }
        return result;
    }

    public String getUpce() {
        if (barcode.isInvalid()) {
            return null;
        }
        String result = null;
        if (barcode.isUpcEan() && barcode.type.contains("UPCE")) {
            result = CodeFormatter.padLeft(barcode.getNumeric(), 8);
        }
        return result;
    }
}

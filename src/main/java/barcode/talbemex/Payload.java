/*
 * Building a Payload parses the input into a Barcode, then fixes a resolver and a display
 * symbology once, based on the barcode's kind tests. getValue later answers one query per
 * Symbology by switching on its numeric code. It reads from the resolver or from the barcode
 * itself, and returns null when the barcode does not hold that kind of value. All three fields are
 * final, so a Payload does not change after construction.
 */
package barcode.talbemex;

import barcode.AudioSymbology;
import barcode.ImageSymbology;
import barcode.UndefinedSymbology;

import com.talbemex.dms.internal.payload.DataBarInfo;
import com.talbemex.dms.internal.payload.PayloadInfoResolver;
import com.talbemex.dms.internal.payload.PayloadResolver;

import barcode.model.Barcode;

import state.EnumOrdinals;

/**
 * Wraps one parsed Barcode, chooses its resolver and display symbology, and compares by the
 * payload string only.
 */
public class Payload {

    public final Barcode info;
    public final PayloadResolver reader;

    public final Enum symbology;

    static {
        // Calling Symbology.values() makes the Symbology enum initialize together with Payload;
        // the returned array is discarded.
        Symbology.values();
        EnumOrdinals.values(5);
        EnumOrdinals.values(2);
    }

    public Payload(String input) {
        this.info = new Barcode(input);

        // Primary and secondary barcodes get a PayloadInfoResolver and all others a plain
        // PayloadResolver; most getValue cases read through this resolver.
        this.reader =
                info.isPrimary() || info.isSecondary() ?
                        new PayloadInfoResolver(info) :
                        new PayloadResolver(info);

        // Undefined is kept when no branch below assigns a value, for example an audio barcode
        // whose text lacks "AFRE", or a linear type that matches none of the names.
        Enum symbology = UndefinedSymbology.Undefined;

        // The first matching kind wins, so a legacy barcode is always treated as Image_Talbemex
        // even if another test would also pass.
        if (info.isLegacy() || info.isPrimary() || info.isSecondary()) {
            symbology = ImageSymbology.Image_Talbemex;
        } else if (info.isQrCode()) {
            symbology = ImageSymbology.Image_QRCode;
        } else if (info.isPdf417()) {
            symbology = ImageSymbology.Image_PDF417;
        } else if (info.isAudio()) {
            if (info.text.contains("AFRE")) {
                symbology = AudioSymbology.Audio_Talbemex;
            }
        } else if (info.isLinear()) {
            // Tests on info.type run in order and use contains, so a type naming several codes
            // takes the first match; a type containing both "DATABAR" and "EXPANDED" gives
            // Image_1D_DataBar_Expanded.
            String desc = info.type;
            if (desc.contains("UPCA")) {
                symbology = ImageSymbology.Image_1D_UPCA;
            } else if (desc.contains("UPCE")) {
                symbology = ImageSymbology.Image_1D_UPCE;
            } else if (desc.contains("EAN8")) {
                symbology = ImageSymbology.Image_1D_EAN8;
            } else if (desc.contains("EAN13")) {
                symbology = ImageSymbology.Image_1D_EAN13;
            } else if (desc.contains("CODE39")) {
                symbology = ImageSymbology.Image_1D_Code39;
            } else if (desc.contains("CODE128")) {
                symbology = ImageSymbology.Image_1D_Code128;
            } else if (desc.contains("DATABAR")) {
                symbology = desc.contains("EXPANDED") ? ImageSymbology.Image_1D_DataBar_Expanded : ImageSymbology.Image_1D_DataBar;
            } else if (desc.contains("ITF_GTIN14")) {
                symbology = ImageSymbology.Image_1D_ITF_GTIN_14;
            } else if (desc.equals("ITF")) {
                symbology = ImageSymbology.Image_1D_ITF_Variable;
            }
        }

        this.symbology = symbology;
    }

    /**
     * Any code not listed, and any case that breaks out of the switch, falls through to the final
     * return of null.
     */
    public final Object getValue(final Symbology symbology) {
        switch (symbology.code) {
            case 300: {
                String str = reader.getSerialNumber();
                return str != null ? str.substring(0, Math.min(str.length(), 8)) : null;
            }
            case 301: {
                String str = reader.getSerialNumber();
                return str != null && str.length() > 8 ? str.substring(8) : null;
            }
            case 1: { // UPC_A
                // A 14-digit GTIN with two leading zeros becomes a 12-digit UPC-A:
                // "00012345678905" gives "012345678905"; any other GTIN breaks to null.
                String str = reader.getGtin14();
                if (str != null && str.length() == 14 && str.startsWith("00")) {
                    return str.substring(2);
                }
                break;
            }
            case 2: // UPC_E
                return reader.getUpce();
            case 4: // EAN_8
                return reader.getEan8();
            case 3: { // EAN_13
                // Dropping one leading zero leaves 13 digits, so every GTIN that passes the UPC_A
                // test also yields an EAN-13 here.
                String str = reader.getGtin14();
                if (str != null && str.length() == 14 && str.startsWith("0")) {
                    return str.substring(1);
                }
            }
            break;
            case 9: // GTIN_14
                return reader.getGtin14();
            case 24: // SecureDigitalWatermark
                return info.isSecureWatermark() ? info.text : null;
            case 14: { // VariableMeasure
                String str = reader.getGtin14();
                // Legacy barcodes never yield a value. Each prefix is dropped.
                if (reader.barcode.isLegacy()) {
                    return null;
                } else if (str != null) {
                    // "00212345678901" gives "12345678901", and "02123456789012" gives
                    // "123456789012"; a GTIN with neither prefix, or a null GTIN, breaks to null.
                    if (str.startsWith("002")) {
                        return str.substring(3);
                    } else if (str.startsWith("02")) {
                        return str.substring(2);
                    }
                }
            }
            break;
            case 15: // GIAI
                return reader.getSerialNumber();
            case 7: // DataBar
                return reader.barcode.isDataBar() ? reader.getGs1Data() : null;
            case 17: { // GS1_Formatted_List
                // Only the null check on getGs1Data decides whether a list is returned; the list
                // itself is built from reader.dataBarInfos, and the same holds for GS1_List.
                String str = reader.getGs1Data();
                return str != null ? DataBarInfo.getFormatted(reader.dataBarInfos) : null;
            }
            case 19: { // GS1_List
                String str = reader.getGs1Data();
                return str != null ? DataBarInfo.getUnformattedList(reader.dataBarInfos) : null;
            }
            case 10: // Image_Talbemex
                // Legacy barcodes give null here, even though the constructor gives them
                // Image_Talbemex as their display symbology.
                return (info.isPrimary() || info.isSecondary()) && !info.isLegacy() ? info.text : null;
            case 11: // Audio_Talbemex
                return info.isAudio() ? info.text : null;
            case 18: // SimpleProductID_ExtraData
                return reader.getInternalRef();
            case 16: // ITF
                return info.isItf() ? info.data : null;
            case 12: { // Description
                // The result is the display symbology's description, then ": ", then the first
                // matching source below; when none matches, the string ends in ": ".
                StringBuilder builder = new StringBuilder(((barcode.Symbology) this.symbology).getDescription());
                builder.append(": ");
                // A v8 primary barcode with no segment 8 fails this test and falls to the next
                // one, which prints its GTIN-14.
                if (info.isPrimary() && info.version.contains("v8") && info.segment(8) != null) {
                    builder.append(info.segment(8));
                } else if (info.isPrimary() && (info.version.contains("v7") || info.version.contains("v8") || info.version.contains("v9") || info.version.contains("v4"))) {
                    builder.append(reader.getGtin14());
                } else if (info.isAudio() || info.isPrimary() || info.isSecondary() || info.isRawData() ) {
                    builder.append(info.text);
                } else if (info.isLinear()) {
                    builder.append(info.extract());
                } else if (info.isQrCode()) {
                    builder.append(info.data);
                }
                return builder.toString();
            }
            case 13: { // Unstructured_Data
                if (info.isCode39() || info.isCode128()) {
                    return info.extract();
                } else if (info.source.contains("Barcode") && info.text.contains("ITF") && !info.text.contains("ITF_GTIN14") || info.isQrCode() || info.isPdf417()) {
                    return info.data;
                }
            }
            break;
            case 20: { // PDF417
                Barcode barcode = reader.barcode;
                return barcode.isPdf417() && !barcode.isLegacy() ? barcode.data : null;
            }
            case 8: { // QRCode
                Barcode barcode = reader.barcode;
                return barcode.isQrCode() && !barcode.isLegacy() ? barcode.data : null;
            }
            case 6: { // Code_128
                Barcode barcode = reader.barcode;
                // Barcodes for which isSpecial is true count as Code 128 here, but not in
                // Unstructured_Data or when the display symbology is chosen.
                return  (barcode.isCode128() || barcode.isSpecial()) && !barcode.isLegacy() ? barcode.extract() : null;
            }
            case 5: { // Code_39
                Barcode barcode = reader.barcode;
                return barcode.isCode39() && !barcode.isLegacy() ? barcode.extract() : null;
            }
            case 21: { // PrintID
                // The three id cases each call getResult and return its data only when its type is
                // the requested Symbology constant, compared by identity.
                SymbolData result = reader.getResult();
                return result != null && result.type == Symbology.PrintID ? result.data : null;
            }
            case 22: { // ContainerID
                SymbolData result = reader.getResult();
                return result != null && result.type == Symbology.ContainerID ? result.data : null;
            }
            case 23: { // AudioID
                SymbolData result = reader.getResult();
                return result != null && result.type == Symbology.AudioID ? result.data : null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        // The instanceof test lets any subclass, such as ExtendedPayload, equal a plain Payload
        // that has the same text.
        if (!(o instanceof Payload)) return false;
        Payload payload = (Payload) o;
        // Payloads built from the same payload string are equal.
        return this.info.text.equals(payload.info.text);
    }

    @Override
    public final int hashCode() {
        // Hashes the same text that equals compares, so equal payloads hash alike; the resolver
        // and symbology play no part.
        return this.info.text.hashCode();
    }
}

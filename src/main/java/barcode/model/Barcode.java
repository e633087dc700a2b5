package barcode.model;

import java.math.BigInteger;
import java.util.zip.CRC32;

/**
 * A read code's payload string: source.type.subtype.version.data. Sources: "GC41"/"GC42" image
 * watermarks (type KE primary: print ids and product codes; RE secondary: container ids; subtype
 * WOM1 open, any other secure), "Audio" audio watermarks (type AFRE), "Barcode" 1D and 2D codes
 * (type UPCA, EAN13, QRCODE, ...). The data is everything after the fourth dot, so a QR text may
 * hold dots. A string that lacks a part is not rejected here; isValid() tells, and the resolvers
 * give no values for it.
 */
public class Barcode {

    public final String text;
    public final String source;
    public final String type;
    public final String subtype;
    public final String version;
    public final String data;
    /** The URL a QR code carries, or null. */
    public final String link;

    public Barcode(String text) {
        this.text = text;
        String[] parts = text.split("\\.", 5);
        source = parts[0];
        type = parts.length > 1 ? parts[1] : "";
        subtype = parts.length > 2 ? parts[2] : "";
        version = parts.length > 3 ? parts[3] : "";
        data = parts.length > 4 ? parts[4] : "";
        link = isQrCode() && data.contains("://") ? data : null;
    }

    /** All five parts present and the version is "v" + digits, optionally ending "R". */
    public boolean isValid() {
        return !source.isEmpty() && !type.isEmpty() && !subtype.isEmpty() && version.matches("v\\d+R?") && !data.isEmpty();
    }

    public boolean isInvalid() {
        return !isValid();
    }

    /** Dot-separated component i of the whole string, or null. */
    public String segment(int i) {
        String[] parts = text.split("\\.", -1);
        return i < parts.length ? parts[i] : null;
    }

    // image watermarks

    public boolean isImage() {
        return source.startsWith("GC");
    }

    public boolean isPrimary() {
        return isImage() && type.equals("KE");
    }

    public boolean isSecondary() {
        return isImage() && type.equals("RE");
    }

    /** An old "ed2." path that the image reader prefixed. */
    public boolean isLegacy() {
        return isImage() && data.startsWith("ed2.");
    }

    public boolean isSecureWatermark() {
        return isImage() && !subtype.equals("WOM1");
    }

    public boolean isPrintId() {
        return isPrimary() && !isSecureWatermark();
    }

    public boolean isContainerId() {
        return isSecondary() && !isSecureWatermark();
    }

    /** A watermark of neither known type. */
    public boolean isRawData() {
        return isImage() && !isPrimary() && !isSecondary();
    }

    /** Formats the native watermark decoder does not take. */
    public boolean isExcludedFormat() {
        return isLegacy() || isInvalid();
    }

    public boolean isAudio() {
        return source.equals("Audio");
    }

    // barcodes

    private boolean isBarcode(String name) {
        return source.equals("Barcode") && type.equals(name);
    }

    public boolean isQrCode() {
        return isBarcode("QRCODE");
    }

    public boolean isPdf417() {
        return isBarcode("PDF417");
    }

    public boolean isMatrix() {
        return isQrCode() || isPdf417();
    }

    public boolean isLinear() {
        return source.equals("Barcode") && !isMatrix();
    }

    public boolean isUpcEan() {
        return isBarcode("UPCA") || isBarcode("UPCE") || isBarcode("EAN8") || isBarcode("EAN13");
    }

    public boolean isItf14() {
        return isBarcode("ITF_GTIN14");
    }

    public boolean isItf() {
        return isBarcode("ITF");
    }

    public boolean isCode39() {
        return isBarcode("CODE39");
    }

    public boolean isCode128() {
        return isBarcode("CODE128");
    }

    public boolean isDataBar() {
        return source.equals("Barcode") && type.startsWith("DATABAR");
    }

    /** A symbology the reader could not name. */
    public boolean isSpecial() {
        return isBarcode("OTHER");
    }

    /** DataBar, or GS1-128: Code 128 led by the GS character. */
    public boolean isGs1Format() {
        return isDataBar() || isCode128() && data.startsWith("\u001D");
    }

    public boolean isProductCode() {
        return isUpcEan() || isItf14() || isDataBar();
    }

    public boolean isTextCode() {
        return isCode39() || isCode128();
    }

    /** A QR link to a web page. */
    public boolean isRemote() {
        return link != null && (link.startsWith("http://") || link.startsWith("https://"));
    }

    /** A QR link of any other scheme. */
    public boolean isLocal() {
        return link != null && !isRemote();
    }

    // values

    /** The data without a leading GS character. */
    public String extract() {
        return data.startsWith("\u001D") ? data.substring(1) : data;
    }

    public String getNumeric() {
        return data.replaceAll("\\D", "");
    }

    /** A watermark's data when it is exactly length hex digits, else null. */
    public String getHex(int length) {
        return isImage() && data.matches("[0-9A-Fa-f]{" + length + "}") ? data : null;
    }

    /** The version number ("v7R" gives 7), or -1. */
    public int version() {
        String digits = version.replaceAll("\\D", "");
        return digits.isEmpty() ? -1 : Integer.parseInt(digits);
    }

    /** A smart-label path rebuilt after its resolve carries a version ending "R". */
    public boolean isComplete() {
        return version.endsWith("R");
    }

    /** Complete codes are kept under a cache key. */
    public boolean isCached() {
        return isComplete();
    }

    /** Hex data as a decimal string when decimal is set and the data is hex; else the data. */
    public String formatValue(boolean decimal) {
        return decimal && data.matches("[0-9A-Fa-f]+") ? new BigInteger(data, 16).toString() : data;
    }

    /** CRC-32 of the whole string in hex. */
    public String signature(boolean upperCase) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes());
        String hex = Long.toHexString(crc.getValue());
        return upperCase ? hex.toUpperCase() : hex;
    }
}

package com.talbemex.dms.internal.readers.barcodereader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for ReaderBarcode's natives in libImageBarcode (not to be had): decodes the frame's
 * luminance with ZXing, limited to the symbologies of the type mask, and answers in the native
 * JSON form {"barcodes":[{code (hex of the UTF-8 text), type, points (4 corners, relative to the
 * crop), centerdistance}], "perfdata":[], "frame":n}.
 */
@Implements(className = "com.talbemex.dms.internal.readers.barcodereader.ReaderBarcode")
public class ShadowReaderBarcode {

    private static final Object[][] FORMATS = {
            {0x10, BarcodeFormat.UPC_A}, {0x20, BarcodeFormat.UPC_E}, {0x40, BarcodeFormat.EAN_13},
            {0x80, BarcodeFormat.EAN_8}, {0x100, BarcodeFormat.CODE_39}, {0x200, BarcodeFormat.CODE_128},
            {0x400, BarcodeFormat.RSS_14}, {0x800, BarcodeFormat.RSS_EXPANDED}, {0x3000, BarcodeFormat.ITF},
            {0x10000, BarcodeFormat.QR_CODE}, {0x20000, BarcodeFormat.PDF_417}};

    private int typeMask;
    private int itfMinLength = 10;
    private int frames;

    @Implementation
    protected long nativeInitialize(int typeMask) {
        this.typeMask = typeMask;
        return 1L;
    }

    @Implementation
    protected void nativeSetOptions(long handle, boolean upcaExpansion, int distance, int itfLen, int option20) {
        this.itfMinLength = itfLen;
    }

    @Implementation
    protected void nativeUninitialize(long handle) {
    }

    @Implementation
    protected String nativeReadImageSP(long handle, Object dataBuffer, int width, int height, int stride, int offsetX, int offsetY, int w, int h, int pixelFormat, boolean isInverted, int rotation) {
        ByteBuffer buffer = (ByteBuffer) dataBuffer;
        byte[] y = new byte[stride * height];
        for (int i = 0; i < y.length && i < buffer.capacity(); i++) {
            y[i] = buffer.get(i);
        }
        return read(y, stride, height, offsetX, offsetY, w, h, isInverted);
    }

    @Implementation
    protected String nativeReadImageP(long handle, Object yData, Object uData, Object vData, int width, int height, int yStride, int yPixelStride, int uvStride, int uvPixelStride, int offsetX, int offsetY, int w, int h, int pixelFormat, boolean isInverted, int rotation) {
        ByteBuffer buffer = (ByteBuffer) yData;
        byte[] y = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                y[row * width + col] = buffer.get(row * yStride + col * yPixelStride);
            }
        }
        return read(y, width, height, offsetX, offsetY, w, h, isInverted);
    }

    private String read(byte[] y, int dataWidth, int dataHeight, int left, int top, int w, int h, boolean inverted) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Object[] f : FORMATS) {
            if ((typeMask & (Integer) f[0]) != 0) {
                formats.add((BarcodeFormat) f[1]);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.ALLOWED_LENGTHS, new int[] {itfMinLength});
        LuminanceSource source = new PlanarYUVLuminanceSource(y, dataWidth, dataHeight, left, top, w, h, false);
        if (inverted) {
            source = source.invert();
        }
        Result[] results;
        try {
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            results = new GenericMultipleBarcodeReader(reader).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        try {
            JSONArray barcodes = new JSONArray();
            for (Result r : results) {
                barcodes.put(toJson(r, w, h));
            }
            return new JSONObject().put("barcodes", barcodes).put("perfdata", new JSONArray()).put("frame", ++frames).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject toJson(Result r, int w, int h) throws JSONException {
        StringBuilder hex = new StringBuilder();
        for (byte b : r.getText().getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        int type = 0;
        for (Object[] f : FORMATS) {
            if (f[1] == r.getBarcodeFormat()) {
                type = (Integer) f[0];
            }
        }
        if (type == 0x3000) {
            type = r.getText().length() == 14 ? 0x1000 : 0x2000;
        }
        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        for (ResultPoint p : r.getResultPoints()) {
            x0 = Math.min(x0, p.getX());
            y0 = Math.min(y0, p.getY());
            x1 = Math.max(x1, p.getX());
            y1 = Math.max(y1, p.getY());
        }
        // 1D results give points on one row: the outline gets a quarter of the width above and below.
        float pad = y1 - y0 < 1 ? (x1 - x0) / 4 : 0;
        y0 -= pad;
        y1 += pad;
        JSONArray points = new JSONArray();
        int[][] corners = {{(int) x0, (int) y0}, {(int) x1, (int) y0}, {(int) x0, (int) y1}, {(int) x1, (int) y1}};
        for (int[] c : corners) {
            points.put(new JSONArray().put(c[0]).put(c[1]));
        }
        int dx = (int) ((x0 + x1) / 2) - w / 2;
        int dy = (int) ((y0 + y1) / 2) - h / 2;
        return new JSONObject().put("code", hex.toString()).put("type", type).put("points", points).put("centerdistance", dx * dx + dy * dy);
    }
}

/*
 * Drives VideoFrameReader with synthetic 640×480 frames: ZXing encodes a code, luminance draws it
 * centred in black on white, and nv21 or three planes wrap it as a camera frame. show() feeds the
 * same frame repeatedly until the main-looper handler installed by start() receives payloads, and
 * that handler records every ScanResultMessage and whether any arrived on another thread. Other
 * tests cover rejected options and masks, the planar copy kept as NV21, and the reader's
 * one-frame-in-three pattern. After each test the readers are reset with true.
 */
package capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.camera.Frame;
import app.camera.PixelFormat2;
import app.camera.Plane;
import app.metrics.ScanResultMessage;
import app.metrics.ScanResultPayload;
import app.ui.main.FullscreenHolder;

import barcode.ImageFrame;
import barcode.ImageSymbology;
import barcode.ReaderException;
import barcode.talbemex.Payload;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.corvallis.utilities.AppInitProvider;

import config.ReaderConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Image reading: camera frames through VideoFrameReader and the barcode reader to the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageReadingTest {
    private static final int W = 640, H = 480;
    /**
     * The mask most tests read with; adding 0x1000000 to it is refused below.
     */
    private static final int QR_AND_1D = 0x3ff0 | 0x10000;

    private final FullscreenHolder listener = new FullscreenHolder(null);
    private final List<ScanResultMessage> delivered = new ArrayList<>();
    /**
     * Sticky: one message handled off the main looper keeps it true.
     */
    private boolean offMain;
    private VideoFrameReader reader;

    @Before
    public void providers() {
        Robolectric.setupContentProvider(SdkInitProvider.class);
        Robolectric.setupContentProvider(AppInitProvider.class);
    }

    @After
    public void stop() {
        if (reader != null) {
            reader.resetReaders(true);
        }
    }

    private static ReaderConfig config(String... pairs) {
        ReaderConfig config = new ReaderConfig(1);
        // This option is what the refused-mask test's bare config lacks; without it, reading
        // barcodes without watermarks is refused.
        config.options.put("OptionEntry4", "1");
        // Arguments are key, value pairs; an odd count would overrun the array.
        for (int i = 0; i < pairs.length; i += 2) {
            config.options.put(pairs[i], pairs[i + 1]);
        }
        return config;
    }

    private VideoFrameReader start(int mask, ReaderConfig config) throws ReaderException {
        reader = new VideoFrameReader(mask, config, listener);
        // Installed after construction and before any frame, so every result passes through it.
        reader.results.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                offMain |= Looper.myLooper() != Looper.getMainLooper();
                delivered.add((ScanResultMessage) msg.obj);
            }
        };
        return reader;
    }

    private static BitMatrix code(String text, BarcodeFormat format, int w, int h) throws Exception {
        return new MultiFormatWriter().encode(text, format, w, h);
    }

    /** Luminance of a frame: white, with the code (if any) drawn black in the middle. */
    private static byte[] luminance(BitMatrix code) {
        byte[] y = new byte[W * H];
        // 235 and 16 are the white and black levels of video-range luma.
        Arrays.fill(y, (byte) 235);
        if (code != null) {
            // Centres the code: a 240×240 QR starts at column (640-240)/2 = 200 and row
            // (480-240)/2 = 120.
            int left = (W - code.getWidth()) / 2, top = (H - code.getHeight()) / 2;
            for (int r = 0; r < code.getHeight(); r++) {
                for (int c = 0; c < code.getWidth(); c++) {
                    if (code.get(c, r)) {
                        y[(top + r) * W + left + c] = 16;
                    }
                }
            }
        }
        return y;
    }

    private static Frame nv21(BitMatrix code) {
        // NV21 is the W×H luma plane followed by W×H/2 interleaved chroma bytes (460800 bytes in
        // all); 128 is neutral chroma.
        byte[] data = Arrays.copyOf(luminance(code), W * H * 3 / 2);
        Arrays.fill(data, W * H, data.length, (byte) 128);
        return new Frame(data, W, H, W, PixelFormat2.YUV420);
    }

    /**
     * Hands the frame in as a camera would, again and again (the barcode reader reads one frame in
     * three), until the listener gets payloads; each frame gives the listener one message.
     */
    private ScanResultPayload show(Frame frame) throws ReaderException {
        ScanResultPayload last = null;
        // Six frames are enough, since the reader's first read is on the fourth frame.
        for (int i = 0; i < 6; i++) {
            delivered.clear();
            reader.processFrame(frame);
            shadowOf(Looper.getMainLooper()).idle();
            // Every frame gives exactly one message, with or without a payload.
            assertEquals(1, delivered.size());
            assertSame(listener, delivered.get(0).holder);
            last = (ScanResultPayload) delivered.get(0).data;
            if (last.payloads != null) {
                break;
            }
        }
        return last;
    }

    private void assertRead(Frame frame, ImageSymbology symbology, String payload) throws ReaderException {
        ScanResultPayload result = show(frame);
        assertNotNull(payload, result.payloads);
        assertEquals(1, result.payloads.size());
        Payload p = (Payload) result.payloads.get(0);
        assertEquals(payload, p.info.text);
        assertSame(symbology, p.symbology);
        assertNotNull(result.frame);
    }

    @Test
    public void codesInCameraFramesReachTheListenerOnTheMainLooper() throws Exception {
        start(QR_AND_1D, config());
        assertRead(nv21(code("https://example.com/offer?id=42", BarcodeFormat.QR_CODE, 240, 240)),
                ImageSymbology.Image_QRCode, "Barcode.QRCODE.DEFAULT.v0.https://example.com/offer?id=42");
        assertRead(nv21(code("4006381333931", BarcodeFormat.EAN_13, 400, 120)),
                ImageSymbology.Image_1D_EAN13, "Barcode.EAN13.DEFAULT.v0.4006381333931");
        assertRead(nv21(code("CORVALLIS-128", BarcodeFormat.CODE_128, 400, 120)),
                ImageSymbology.Image_1D_Code128, "Barcode.CODE128.DEFAULT.v0.CORVALLIS-128");
        // A blank frame gives no payloads even after six tries.
        assertNull(show(nv21(null)).payloads);
        assertFalse(offMain);
    }

    @Test
    public void rejectedReaderOptionThrowsItsMessage() {
        // A minimum ITF length of 9 is refused when the reader is built.
        ReaderException e = assertThrows(ReaderException.class, () -> start(QR_AND_1D, config("ITF_BarcodeMinLength", "9")));
        assertEquals("Invalid reader option: ITF_BarcodeMinLength", e.getMessage());
    }

    /** The symbology mask is checked before any reader is built, each failure with its own text. */
    @Test
    public void masksWithoutAnImageReaderAreRefused() {
        ReaderConfig noBarcodesAlone = new ReaderConfig(1);
        assertEquals("No image symbology is enabled.",
                assertThrows(ReaderException.class, () -> start(0x1000000, config())).getMessage());
        assertEquals("This symbology can't be read from the camera.",
                assertThrows(ReaderException.class, () -> start(QR_AND_1D | 0x1000000, config())).getMessage());
        assertEquals("Reading barcodes without watermarks is not enabled.",
                assertThrows(ReaderException.class, () -> start(QR_AND_1D, noBarcodesAlone)).getMessage());
    }

    /**
     * Camera2 frames come as three heap-backed planes (U and V interleaved, pixel stride 2): they
     * are copied, read through the planar path, and the kept snapshot is the frame packed as NV21,
     * with the planar format's factor even where it reuses an NV21 frame's pooled snapshot.
     */
    @Test
    public void planarFramesAreReadAndKeptAsNv21() throws Exception {
        start(QR_AND_1D, config());
        // An NV21 frame's kept snapshot has stride 2.
        assertEquals(2, show(nv21(code("NV21", BarcodeFormat.QR_CODE, 200, 200))).frame.stride);
        byte[] y = luminance(code("PLANAR", BarcodeFormat.QR_CODE, 200, 200));
        // With pixel stride 2 the U and V buffers overlap in interleaved form and end one byte
        // short of W×H/2, as Camera2 hands them over.
        byte[] chroma = new byte[W * H / 2 - 1];
        Arrays.fill(chroma, (byte) 128);
        // Each plane is a buffer, its pixel stride and its row stride.
        Plane[] planes = {new Plane(ByteBuffer.wrap(y), 1, W), new Plane(ByteBuffer.wrap(chroma), 2, W),
                new Plane(ByteBuffer.wrap(chroma.clone()), 2, W)};
        ScanResultPayload result = show(new Frame(planes, W, H, W, PixelFormat2.YUV420P));
        assertEquals("Barcode.QRCODE.DEFAULT.v0.PLANAR", ((Payload) result.payloads.get(0)).info.text);
        ImageFrame kept = result.frame;
        // The planar path keeps stride 3 even though the snapshot is packed as NV21.
        assertEquals(3, kept.stride);
        byte[] packed = new byte[W * H * 3 / 2];
        // Rewound so the copy starts at byte 0 whatever position the reader left.
        kept.planes[0].buffer.rewind();
        kept.planes[0].buffer.get(packed);
        // The luma bytes come through unchanged, and the chroma that follows is the neutral 128.
        assertEquals(ByteBuffer.wrap(y), ByteBuffer.wrap(packed, 0, W * H));
        assertEquals(128, packed[W * H + 1] & 0xff);
    }

    /**
     * The barcode reader's frame-skip scale is 2 from its start: it reads the fourth frame, then
     * every third, so a code must stay in view for a few frames.
     */
    @Test
    public void barcodeReaderReadsOneFrameInThree() throws Exception {
        start(QR_AND_1D, config());
        Frame frame = nv21(code("SKIP", BarcodeFormat.QR_CODE, 200, 200));
        StringBuilder reads = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            delivered.clear();
            reader.processFrame(frame);
            shadowOf(Looper.getMainLooper()).idle();
            reads.append(((ScanResultPayload) delivered.get(0).data).payloads != null ? 'R' : '-');
        }
        // Reads land on frames 4 and 7, and the frames between them give messages without
        // payloads.
        assertEquals("---R--R", reads.toString());
    }
}

package android.graphics;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for YuvImage's JPEG compression (a native the Robolectric runtime leaves unbound, so it
 * returns false): NV21 pixels in the rectangle are turned into RGB and written with Bitmap's JPEG
 * encoder (real under GraphicsMode NATIVE). Other formats still return false.
 */
@Implements(YuvImage.class)
public class ShadowYuvImageStandIn {
    @RealObject private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        if (real.getYuvFormat() != ImageFormat.NV21) return false;
        byte[] data = real.getYuvData();
        int width = real.getWidth();
        int[] colors = new int[rect.width() * rect.height()];
        for (int row = rect.top; row < rect.bottom; row++) {
            for (int col = rect.left; col < rect.right; col++) {
                int y = data[row * width + col] & 0xff;
                int uv = width * real.getHeight() + (row / 2) * width + (col & ~1);
                int v = (data[uv] & 0xff) - 128;
                int u = (data[uv + 1] & 0xff) - 128;
                colors[(row - rect.top) * rect.width() + col - rect.left] = Color.rgb(clamp(y + 1.402f * v),
                        clamp(y - 0.344f * u - 0.714f * v), clamp(y + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(colors, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}

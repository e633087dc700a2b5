package graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Bitmap resizing for the image load task.
 */
public final class BitmapTransforms {

    /**
     * Scales the bitmap to width x height times scale. Mode 2 (thumbnails) fills that box and crops
     * the overflow evenly; any other mode fits inside it, keeping the aspect. mirror flips it
     * left to right. A null bitmap gives null.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height, PointF scale, int mode, boolean mirror) {
        if (bitmap == null) {
            return null;
        }
        float boxW = Math.max(1f, width * scale.x);
        float boxH = Math.max(1f, height * scale.y);
        float sx = boxW / bitmap.getWidth();
        float sy = boxH / bitmap.getHeight();
        float factor = mode == 2 ? Math.max(sx, sy) : Math.min(sx, sy);
        int cropW = bitmap.getWidth();
        int cropH = bitmap.getHeight();
        if (mode == 2) {
            cropW = Math.min(cropW, Math.round(boxW / factor));
            cropH = Math.min(cropH, Math.round(boxH / factor));
        }
        Matrix matrix = new Matrix();
        matrix.postScale(mirror ? -factor : factor, factor);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropW) / 2, (bitmap.getHeight() - cropH) / 2,
                Math.max(1, cropW), Math.max(1, cropH), matrix, true);
    }
}

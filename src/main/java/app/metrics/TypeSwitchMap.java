package app.metrics;

import app.camera.PixelFormat2;

/**
 * Maps PixelFormat2 ordinals 0 to 3 to cases 1 to 4 for markFor. Any other ordinal stays 0.
 */
public abstract class TypeSwitchMap {

    public static final int[] pixelFormatMap;

    static {
        int[] iArr = new int[PixelFormat2.values().length];
        pixelFormatMap = iArr;
        try {
            iArr[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            iArr[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}

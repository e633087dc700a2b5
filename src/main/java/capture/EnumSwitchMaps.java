/*
 * Builds two lookup tables once, in the static initializer, that turn an enum ordinal into a small
 * case number; a slot that is never assigned stays 0.
 */
package capture;

import app.camera.PixelFormat2;

import state.EnumOrdinals;

public abstract class EnumSwitchMaps {

    /**
     * Indexed by PixelFormat2 ordinal: ordinals 1, 2 and 3 map to 1, 2 and 3, and ordinal 0 maps
     * to 4.
     */
    public static final int[] pixelFormatMap = new int[PixelFormat2.values().length];

    public static final int[] modeMap;

    static {
        // Each store has its own try, so a NoSuchFieldError skips only that slot.
        try {
            pixelFormatMap[1] = 1;
        } catch (NoSuchFieldError unusedError) {
        }

        try {
            pixelFormatMap[2] = 2;
        } catch (NoSuchFieldError unusedError) {
        }

        try {
            pixelFormatMap[3] = 3;
        } catch (NoSuchFieldError unusedError) {
        }

        try {
            pixelFormatMap[0] = 4;
        } catch (NoSuchFieldError unusedError) {
        }

        // Sized by the array EnumOrdinals.values(3) returns; ordinals 1 and 2 map to 1 and 2, and
        // ordinal 0 maps to 3.
        modeMap = new int[EnumOrdinals.values(3).length];

        try {
            modeMap[1] = 1;
        } catch (NoSuchFieldError unusedError) {
        }

        try {
            modeMap[2] = 2;
        } catch (NoSuchFieldError unusedError) {
        }

        try {
            modeMap[0] = 3;
        } catch (NoSuchFieldError unusedError) {
        }

    }
}

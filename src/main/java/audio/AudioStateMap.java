package audio;

import state.EnumOrdinals;

/**
 * Maps a state ordinal to the case numbers in AudioServiceConnection. All nine ordinals get a
 * distinct case, but only cases 1 to 3 are acted on.
 */
public abstract class AudioStateMap {
    public static final int[] stateOrdinals = new int[EnumOrdinals.values(9).length];

    static {
        try {
            stateOrdinals[0] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[5] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[1] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[7] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[8] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[2] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[3] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[4] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[6] = 9;
        } catch (NoSuchFieldError e) {
        }

    }
}

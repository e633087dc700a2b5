package audio;

import state.EnumOrdinals;

/**
 * Maps a state ordinal to RecordingLoop's cases. Ordinals 0, 7 and 8 stay at 0 and reach the
 * default case, which loops again at once.
 */
public abstract class RecordStateMap {
    public static final int[] stateOrdinals = new int[EnumOrdinals.values(9).length];

    static {
        try {
            stateOrdinals[1] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[5] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[2] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[3] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[4] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            stateOrdinals[6] = 6;
        } catch (NoSuchFieldError e) {
        }

    }
}

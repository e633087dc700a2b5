package net;

/**
 * ReaderTalbemex's connectivity option enum (OptionEntry8), kept as an int: 1 OptionValue1,
 * 2 OptionValue2, 3 OptionValue3.
 */
public final class ConnectivityState {

    /** The native reader's option mode, numbered from 0 in the same order. */
    public static int toNative(int mode) {
        switch (mode) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                throw new IllegalArgumentException("option mode " + mode);
        }
    }
}

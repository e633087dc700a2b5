/*
 * Lookup table from a state ordinal to a case number, read by ScanController.setState. Ordinals 0
 * to 4 map to 1 to 5, and any further slot stays 0.
 */
package app.metrics;

/** Switch map from a state's ordinal to its case number. */
public abstract class ResultCodeMap {

    public static final int[] codeMap = new int[state.EnumOrdinals.values(5).length];

    static {
        // Each entry is set in its own try, so a NoSuchFieldError on one leaves the others filled.
        try {
            codeMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            codeMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            codeMap[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            codeMap[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            codeMap[4] = 5;
        } catch (NoSuchFieldError e) {
        }
    }
}

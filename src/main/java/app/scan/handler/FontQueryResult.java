package app.scan.handler;

/** AndroidX FontsContractCompat.FontFamilyResult: status 0 with the fonts, 1 when none were found. */
public final class FontQueryResult {
    public final int statusCode;
    public final Object families;

    public FontQueryResult(int statusCode, Object families) {
        this.statusCode = statusCode;
        this.families = families;
    }
}

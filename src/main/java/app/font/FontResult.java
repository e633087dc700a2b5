package app.font;

/** AndroidX FontResourcesParserCompat.FontFamilyFilesResourceEntry: the fonts of an XML family. */
public final class FontResult {
    public FontEntry[] entries;
}

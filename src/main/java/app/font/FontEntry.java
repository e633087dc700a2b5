package app.font;

/** AndroidX FontResourcesParserCompat.FontFileResourceEntry: one font of an XML font family. */
public final class FontEntry {
    public int resourceId;
    public int weight;
    public boolean italic;
    public int ttcIndex;
    public String variationSettings;
}

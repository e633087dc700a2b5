package bar;

/** The Snackbar kind of bar; tags are its button style attributes (none here). */
public class ViewTagHolder extends ViewController {
    public static final int[] tags = new int[0];
}

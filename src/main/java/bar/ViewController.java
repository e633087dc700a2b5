package bar;

/**
 * A transient message bar, as in the Snackbar library TaggedClickListener's second branch copies:
 * state 1 means dismissed because its action ran. Nothing in the app shows one.
 */
public class ViewController {
    public int state;

    public void setState(int state) {
        this.state = state;
    }
}

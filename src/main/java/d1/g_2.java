package d1;

/** Play-services Task: c is isSuccessful, a the failure. */
public abstract class g_2 {
    public abstract boolean c();

    public abstract Exception a();
}

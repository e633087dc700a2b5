package d1;

/** Play-services Task: whether it succeeded, and its failure. */
public abstract class g_2 {
    public abstract boolean isSuccessful();

    public abstract Exception getException();
}

package d1;

/** Play-services TaskCompletionSource: a is the task it completes. */
public final class h_2 {
    public final n_2 a = new n_2();
}

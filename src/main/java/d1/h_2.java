package d1;

/** Play-services TaskCompletionSource: the task it completes. */
public final class h_2 {
    public final n_2 task = new n_2();
}
